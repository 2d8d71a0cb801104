/*
 * Summarises the cache entries from the clean data manager, grouped by package. refresh totals
 * each group and gives it a name: two reserved keys get fixed labels and all others get the app
 * name. It then sorts the groups with CacheGroupComparator and shows up to MAX_ITEM_COUNT group
 * rows. Each row receives its group and the overall total. A click opens AppDataActivity and
 * records a statistics event.
 */
package com.miui.optimizecenter.selmevio.card;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.CleanDataManager;
import com.miui.optimizecenter.analytics.MiStatistics;
import com.miui.optimizecenter.cache.CacheGroupComparator;
import com.miui.optimizecenter.selmevio.AppDataActivity;
import com.miui.optimizecenter.selmevio.SelmeVioItemView;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheGroupModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheModel;
import com.miui.optimizecenter.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppCacheCard extends AbsSelmeVioCard implements View.OnClickListener {
    public AppCacheCard(Context context) {
        super(context);
        mCardView.setTitle(R.string.activity_title_cache_data);
        mCardView.setOnClickListener(this);
    }

    @Override
    public void setScanSize(long size) {
        mCardView.setTotalSize(size);
    }

    @Override
    public void refresh() {
        // This pass works on a snapshot copy, not on the manager's live map.
        Map<String, AppCacheModel> cacheFiles = new HashMap<>(CleanDataManager.getInstance(mCardView.getContext()).getSelmeVioCacheMaps());
        if (cacheFiles.isEmpty()) {
            mCardView.setEmpty(R.string.selmevio_cache_summary_empty);
        } else {
            View contentView = getContentView();
            // The cache layout is reused only when the current content has its root id; otherwise
            // a new one is inflated and set.
            if (contentView==null || contentView.getId() != R.id.op_selmevio_cache) {
                contentView = LayoutInflater.from(mCardView.getContext()).inflate(R.layout.op_selmevio_cache, mCardView, false);
                setContentView(contentView);
            }
            contentView.findViewById(R.id.cache_btn).setOnClickListener(this);
            long cacheSize = 0L;
            long cacheMax = 0L;
            Map<String, List<AppCacheModel>> packageCacheFiles = new HashMap<>();
            Set<String> cacheSets = cacheFiles.keySet();
            for (String path : cacheSets) {
                // Each entry adds its size to the overall total and goes into its package's list,
                // which is created the first time that package appears. For example, entries of 10
                // and 5 in package A and 20 in package B give A=[10,5], B=[20] and cacheSize 35.
                AppCacheModel cache = cacheFiles.get(path);
                String pkgName = cache.getPackageName();
                cacheSize += cache.getSize();
                List<AppCacheModel> cacheList = packageCacheFiles.get(pkgName);
                if (cacheList == null) {
                    cacheList = new ArrayList<>();
                    packageCacheFiles.put(pkgName, cacheList);
                }
                cacheList.add(cache);
            }
            Set<String> packageKeySet = packageCacheFiles.keySet();
            List<AppCacheGroupModel> groupList = new ArrayList<>();
            for (String pkgName : packageKeySet) {
                List<AppCacheModel> appCacheList = packageCacheFiles.get(pkgName);
                AppCacheGroupModel group = new AppCacheGroupModel();
                group.setPackageName(pkgName);
                // Group total. With the example above, group A gets 15 and group B gets 20.
                long totalSize = 0;
                for (AppCacheModel cache : appCacheList) {
                    totalSize += cache.getSize();
                }
                // These two reserved package keys get fixed string resources instead of an
                // app-name lookup.
                if (TextUtils.equals(pkgName, "pkg_system_cache")) {
                    group.setName(mCardView.getContext().getString(R.string.cache_title_system_cache));
                }else if(TextUtils.equals(pkgName, "pkg_empty_folder")){
                    group.setName(mCardView.getContext().getString(R.string.cache_title_empty_folder2));
                } else {
                    group.setName(AndroidUtils.getAppName(mCardView.getContext(), pkgName).toString());
                }
                if (totalSize > cacheMax) {
                    cacheMax = totalSize;
                }
                group.setSize(totalSize);
                groupList.add(group);
            }
            // The header shows the sum over all entries, not just the groups that get a row.
            mCardView.setTotalSize(cacheSize);
            if (groupList.size() > 1) {
                Collections.sort(groupList, new CacheGroupComparator());
            }
            LinearLayout cache_layout = (LinearLayout) contentView.findViewById(R.id.cache_item_layout);
            TextView cacheSummary = (TextView) contentView.findViewById(R.id.cache_desc);
            cache_layout.removeAllViews();
            for(int i=0;i<groupList.size() && i< MAX_ITEM_COUNT;i++){
                View view = View.inflate(mCardView.getContext(),R.layout.op_selmevio_item,null);
                SelmeVioItemView v = (SelmeVioItemView) view;
                // Each row gets the group and also the overall cacheSize, here 35 in the example.
                v.fillData(groupList.get(i),cacheSize);
                cache_layout.addView(v);
            }
            // The summary counts entries, not groups. The example above reports 3 even though it
            // shows 2 rows.
            cacheSummary.setText(mCardView.getContext().getResources().getQuantityString(R.plurals.selmevio_cache_summary, cacheFiles.size(), cacheFiles.size()));
        }
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Unlike the other cards, this intent is built from the clicked view's context.
        Intent intent = new Intent(v.getContext(), AppDataActivity.class);
        params.put("module_click", "app_data");
        v.getContext().startActivity(intent);
        MiStatistics.Main.recordCountEvent("main", "selmevio_click", params);
    }
}
