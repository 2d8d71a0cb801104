package com.miui.optimizecenter.appspecificclean.util;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.ItemState;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tells whether every package key of a page is already taken by the items chosen on other pages
 * (an app row's summary and a data group's package are its key), so that page has nothing left.
 */
public class ItemMatcher {
    public static boolean isCovered(List<ItemState> items, Collection<String> keys) {
        return isCoveredByAll(items, null, keys);
    }

    public static boolean isGroupCovered(List<BaseGroupItem<AppDataPackage, CleanModel>> groups, Collection<String> keys) {
        return isCoveredByAll(null, groups, keys);
    }

    public static boolean isCoveredByAll(List<ItemState> items, List<BaseGroupItem<AppDataPackage, CleanModel>> groups, Collection<String> keys) {
        Set<String> taken = new HashSet<>();
        if (items != null) {
            for (ItemState item : items) {
                taken.add(item.getSummary());
            }
        }
        if (groups != null) {
            for (BaseGroupItem<AppDataPackage, CleanModel> group : groups) {
                taken.add(group.getGroupData().getPackageName());
            }
        }
        return taken.containsAll(keys);
    }
}
