/*
 * Orders group items by the size of their group data, largest first; equal sizes compare as 0, so
 * a stable sort such as Collections.sort keeps their input order.
 */
package com.miui.optimizecenter.selmevio.sort;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import java.util.Comparator;

public class ItemSizeComparator implements Comparator<BaseGroupItem<AppDataPackage, CleanModel>> {
    public ItemSizeComparator() {
    }

    public int compare(BaseGroupItem<AppDataPackage, CleanModel> lv, BaseGroupItem<AppDataPackage, CleanModel> rv) {
        if (lv.getGroupData().getSize() > rv.getGroupData().getSize()) {
            return -1;
        } else {
            return lv.getGroupData().getSize() < rv.getGroupData().getSize() ? 1 : 0;
        }
    }
}
