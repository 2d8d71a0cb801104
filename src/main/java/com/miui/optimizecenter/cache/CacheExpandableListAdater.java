/*
 * Turns a map of cache entries keyed by package into the group and child lists held by the base
 * adapter. For each key it builds one group model holding the child count, the summed size, a
 * three-way check state and a display title. The groups are then sorted and passed on together
 * with their child lists. Child rows get a background chosen by whether they are the last in their
 * group, and the two layout overrides supply the row layouts.
 */
package com.miui.optimizecenter.cache;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alterel.sdk.R;
import com.miui.optimizecenter.common.BaseMultiExpandableListAdapter;
import com.miui.optimizecenter.common.EventHandler;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheGroupModel;
import com.miui.optimizecenter.manager.uselessmodel.AppCacheModel;
import com.miui.optimizecenter.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheExpandableListAdater extends BaseMultiExpandableListAdapter<AppCacheGroupModel, AppCacheModel,
        CacheExpandableListItemGroupView, CacheExpandableListItemChildView> {
    public CacheExpandableListAdater(EventHandler manager) {
        super(manager);
    }

    /**
     * Example: a key whose list holds entries of sizes 10, 20 and 30 with only one checked gives a
     * group of size 60, child count 3 and state MIDDLE. Every value in the map must be a non-null
     * list, because size() and the loop run on it.
     */
    public void updateData(Map<String, List<AppCacheModel>> data, CacheGroupComparator comparator) {
        List<AppCacheGroupModel> groupList = new ArrayList<>();
        Map<AppCacheGroupModel, List<AppCacheModel>> childMap = new HashMap<>();
        Set<String> pkgNames = data.keySet();
        for (String pkgName : pkgNames) {
            List<AppCacheModel> cacheList = data.get(pkgName);
            AppCacheGroupModel groupModel = new AppCacheGroupModel();
            groupModel.setPackageName(pkgName);
            groupModel.setChildCount(cacheList.size());
            int checkCount = 0;
            long total = 0;
            for (AppCacheModel cacheModel : cacheList) {
                total += cacheModel.getSize();
                if (cacheModel.isChecked()) {
                    checkCount++;
                }
            }
            groupModel.setSize(total);
            // None checked gives UNCHECK and all checked gives CHECKED. An empty list has
            // checkCount 0 and so also lands on UNCHECK.
            if (checkCount == 0) {
                groupModel.setState(StateButton.State.UNCHECK);
            } else if (checkCount == cacheList.size()) {
                groupModel.setState(StateButton.State.CHECKED);
            } else {
                groupModel.setState(StateButton.State.MIDDLE);
            }
            // Two reserved keys stand for groups that do not belong to an app and get fixed
            // titles. Any other key is treated as a package name and resolved to the app's label.
            if (TextUtils.equals(pkgName, "pkg_system_cache")) {
                groupModel.setName(getContext().getString(
                        R.string.cache_title_system_cache));
            } else if (TextUtils.equals(pkgName, "pkg_empty_folder")) {
                groupModel.setName(getContext().getString(
                        R.string.cache_title_empty_folder2));
            } else {
                groupModel.setName(
                        AndroidUtils.getAppName(getContext(), pkgName)
                                .toString());
            }
            groupList.add(groupModel);
            // The child list is stored against the group object itself, so the adapter can find a
            // group's children from its model.
            childMap.put(groupModel, cacheList);
        }
        // With zero or one group there is nothing to order, so the comparator is only called when
        // there are two or more groups.
        if (groupList.size() > 1) {
            Collections.sort(groupList, comparator);
        }
        // The base overload receives the groups in the order the comparator gave them.
        updateData(groupList, childMap);
    }

    @Override
    public View getChildMainView(LayoutInflater inflater, int groupPos, int childPos, boolean isLastChild,
                                 View childMainView, ViewGroup parent) {
        // 设置child view的边框
        View childView = super.getChildMainView(inflater, groupPos, childPos, isLastChild, childMainView,
                parent);
        // Example: in a group of 4 children, childPos 3 gets the last-item background and
        // positions 0 to 2 get the middle one.
        if (childPos == getChildrenCount(groupPos) - 1) {
            childView.setBackgroundResource(R.drawable.list_sec_last_item_background_light);
        } else {
            childView.setBackgroundResource(R.drawable.list_sec_middle_item_background_light);
        }
        return childView;
    }

    @Override
    protected int getGroupLayout() {
        return R.layout.op_cache_expandable_list_item_group_view;
    }

    @Override
    protected int getChildMainLayout() {
        return R.layout.op_cache_expandable_list_item_child_view;
    }

}
