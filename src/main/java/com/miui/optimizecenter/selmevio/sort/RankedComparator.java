/*
 * Orders packages by size, largest first; in rank mode 2 the sort order value is compared first,
 * higher first, and size only breaks ties.
 */
package com.miui.optimizecenter.selmevio.sort;

import com.miui.optimizecenter.model.PackageInfoModel;

import java.util.Comparator;

public class RankedComparator implements Comparator<PackageInfoModel> {
    private int rankMode;

    public RankedComparator(int rankMode) {
        this.rankMode = rankMode;
    }

    public int compare(PackageInfoModel left, PackageInfoModel right) {
        // Any mode other than 2 skips straight to the size comparison.
        if (this.rankMode == 2) {
            if (left.getSortOrder() > right.getSortOrder()) {
                return -1;
            }

            if (left.getSortOrder() < right.getSortOrder()) {
                return 1;
            }
        }

        if (left.getSize() > right.getSize()) {
            return -1;
        } else {
            return left.getSize() < right.getSize() ? 1 : 0;
        }
    }
}
