/*
 * Orders clean models by size, largest first, for ScanCategory.sortChildren.
 */
package com.miui.optimizecenter.scan.cache;

import com.miui.optimizecenter.model.CleanModel;

import java.util.Comparator;

class SizeComparator implements Comparator<CleanModel> {

    final ScanCategory owner;

    SizeComparator(ScanCategory owner) {
        this.owner = owner;
    }

    @Override
    public int compare(CleanModel o1, CleanModel o2) {
        long result = o1.getSize() - o2.getSize();
        if(result < 0) {
            return 1;
        }
        if(result == 0) {
            return 0;
        }
        return -1;
    }
}
