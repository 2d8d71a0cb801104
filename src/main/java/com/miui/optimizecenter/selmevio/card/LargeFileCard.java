/*
 * Shows the large files found by the clean data manager. refresh shows an empty message, or fills
 * the large-file layout with their summed size, up to MAX_ITEM_COUNT rows sorted by
 * LargeFileComparator, and a plural count. A click on the card or its button opens
 * LargeFilesActivity and records a statistics event.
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
import com.miui.optimizecenter.selmevio.SelmeVioItemView;
import com.miui.optimizecenter.selmevio.LargeFileComparator;
import com.miui.optimizecenter.selmevio.LargeFilesActivity;
import com.miui.optimizecenter.manager.uselessmodel.LargeFileModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LargeFileCard extends AbsSelmeVioCard implements View.OnClickListener {
    public LargeFileCard(Context context) {
        super(context);
        mCardView.setTitle(R.string.activity_title_large_file);
        mCardView.setOnClickListener(this);
    }

    @Override
    public void setScanSize(long size) {
        mCardView.setTotalSize(size);
    }

    @Override
    public void refresh() {
        // The copy gives a stable snapshot for the loop and the summary below.
        Map<String, LargeFileModel> largeFilesMap = new HashMap<>(CleanDataManager.getInstance(getContext()).getLargeFilesMap());
        if (largeFilesMap.isEmpty()) {
            mCardView.setEmpty(R.string.selmevio_large_summary_empty);
        } else {
            View contentView = getContentView();
            // The large-file layout is reused only when the current content has its root id;
            // otherwise it is inflated and set.
            if (contentView==null || contentView.getId() != R.id.op_selmevio_large) {
                contentView = LayoutInflater.from(mCardView.getContext()).inflate(R.layout.op_selmevio_large, mCardView, false);
                setContentView(contentView);
            }
            contentView.findViewById(R.id.large_btn).setOnClickListener(this);
            long large_size = 0;
            Set<String> larges = largeFilesMap.keySet();
            List<LargeFileModel> largeList = new ArrayList<>();
            for (String path : larges) {
                // Every model is listed and its size added to the total. For example, files of 300
                // and 200 give large_size 500.
                largeList.add(largeFilesMap.get(path));
                large_size += largeFilesMap.get(path).getSize();
            }
            mCardView.setTotalSize(large_size);
            if (largeList.size() > 1) {
                // Sorting is skipped for zero or one entry, since the order cannot change.
                Collections.sort(largeList, new LargeFileComparator());
            }
            LinearLayout large_layout = (LinearLayout) contentView.findViewById(R.id.large_item_layout);
            // Clearing first keeps rows from piling up across refreshes.
            large_layout.removeAllViews();

            // Rows stop at MAX_ITEM_COUNT. Seven large files give 5 rows.
            for(int i=0;i<largeList.size() && i< MAX_ITEM_COUNT;i++){
                View view = View.inflate(getContext(),R.layout.op_selmevio_item,null);
                SelmeVioItemView v = (SelmeVioItemView) view;
                v.fillData(largeList.get(i));
                large_layout.addView(v);
            }
            TextView mLargeSummary= (TextView) contentView.findViewById(R.id.large_desc);
            // The summary counts all keys, not only the rows shown.
            mLargeSummary.setText(getContext().getResources().getQuantityString(R.plurals.selmevio_large_summary,larges.size(),larges.size()));
        }
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The event is recorded with module_click set to big_file after the activity starts.
        Intent intent = new Intent(getContext(), LargeFilesActivity.class);
        params.put("module_click", "big_file");
        v.getContext().startActivity(intent);
        MiStatistics.Main.recordCountEvent("main", "selmevio_click", params);
    }
}
