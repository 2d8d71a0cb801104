/*
 * Shows the APK files found by the clean data manager. refresh either shows an empty message, or
 * fills the APK layout with a total size, up to MAX_ITEM_COUNT rows sorted by ApkComparator, and a
 * count summary. A click on the card or its button opens ApkListActivity and records a statistics
 * event.
 */
package com.miui.optimizecenter.selmevio.card;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.CleanDataManager;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.selmevio.ApkComparator;
import com.miui.optimizecenter.selmevio.ApkListActivity;
import com.miui.optimizecenter.selmevio.SelmeVioItemView;
import com.miui.optimizecenter.manager.uselessmodel.APKModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApkListCard extends AbsSelmeVioCard implements View.OnClickListener {
    public ApkListCard(Context context) {
        super(context);
        mCardView.setTitle(R.string.activity_title_deep_apk);
        mCardView.setOnClickListener(this);
    }

    @Override
    public void setScanSize(long size) {
        // While a scan runs, the running size is shown as given. refresh later replaces it with
        // the sum of the models' sizes.
        mCardView.setTotalSize(size);
    }

    @Override
    public void refresh() {
        // Copying into a new HashMap means this pass reads a snapshot, so later changes to the
        // manager's map do not affect it.
        Map<String, APKModel> apkMap = new HashMap<>(CleanDataManager.getInstance(
                mCardView.getContext()).getApkMaps());
        if (apkMap.isEmpty()) {
            mCardView.setEmpty(R.string.selmevio_apk_summary_empty);
        } else {
            View contentView = getContentView();
            // The existing content is reused only if its root id marks it as the APK layout. A
            // missing view or any other content is replaced by a freshly inflated one.
            if (contentView==null || contentView.getId() != R.id.op_selmevio_apk) {
                contentView = LayoutInflater.from(mCardView.getContext()).inflate(R.layout.op_selmevio_apk, mCardView, false);
                setContentView(contentView);
            }
            contentView.findViewById(R.id.apk_btn).setOnClickListener(this);
            long apkSize = 0;
            Set<String> apks = apkMap.keySet();
            List<APKModel> apkList = new ArrayList<>();
            for (String path : apks) {
                APKModel model =apkMap.get(path);
                apkList.add(model);
                // A null model is still added to the list but skipped in the sum. For example,
                // sizes 10 and 30 plus one null give apkSize 40.
                if(model!=null){
                    apkSize+=model.getSize();
                }

            }
            mCardView.setTotalSize(apkSize);
            if (apkList.size() > 1) {
                Collections.sort(apkList, new ApkComparator());
            }

            LinearLayout apkLayout = (LinearLayout) contentView.findViewById(R.id.apk_item_layout);
            // Old rows are cleared so that repeated refreshes do not stack duplicate rows.
            apkLayout.removeAllViews();
            // Only the first rows after sorting are shown. With 8 APKs, 5 rows appear while the
            // summary still reports 8.
            for(int i=0;i<apkList.size() && i< MAX_ITEM_COUNT;i++){
                View view = View.inflate(mCardView.getContext(),R.layout.op_selmevio_item,null);
                SelmeVioItemView v = (SelmeVioItemView) view;
                v.fillData(apkList.get(i));
                apkLayout.addView(v);
            }
            TextView mApkSummary = (TextView) contentView.findViewById(R.id.apk_desc);
            // The count is passed twice: first to choose the plural form, then as the format
            // argument.
            mApkSummary.setText(mCardView.getContext().getResources().getQuantityString(R.plurals.selmevio_apk_summary, apks.size(), apks.size()));
        }
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The intent is built from the card's context but started from the clicked view's context.
        // The event is recorded after the activity starts.
        Intent intent = new Intent(mCardView.getContext(), ApkListActivity.class);
        params.put("module_click", "apk_clean");
        v.getContext().startActivity(intent);
        MiStatistics.Main.recordCountEvent("main", "selmevio_click", params);
    }

}
