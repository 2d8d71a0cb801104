/*
 * Orders clean models by name with a locale-aware Collator when the type is NAME, and by size,
 * largest first, for any other CacheSortType.
 */
package com.miui.optimizecenter.selmevio.sort;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.cleanoptions.CacheSortType;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class SortTypeComparator implements Comparator<CleanModel> {
    private CacheSortType sortType = CacheSortType.SIZE;
    private Collator collator;

    public SortTypeComparator(CacheSortType sortType) {
        // The Collator follows the default locale as it stood at construction, not as it is when
        // compare runs.
        this.collator = Collator.getInstance(Locale.getDefault());
        this.sortType = sortType;
    }

    public SortTypeComparator() {
        this.collator = Collator.getInstance(Locale.getDefault());
        this.sortType = CacheSortType.SIZE;
    }

    public int compare(CleanModel left, CleanModel right) {
        if (this.sortType == CacheSortType.NAME) {
            // Named entries come before unnamed ones and two null names compare equal, so entries
            // without a name end up last.
            if (left.getName() != null && right.getName() != null) {
                return this.collator.compare(left.getName(), right.getName());
            } else if (left.getName() != null && right.getName() == null) {
                return -1;
            } else if (left.getName() == null && right.getName() != null) {
                return 1;
            } else {
                return 0;
            }
        } else {
            // Every type other than NAME, including a null type passed to the constructor, sorts
            // by size here.
            if (left.getSize() > right.getSize()) {
                return -1;
            } else {
                return left.getSize() < right.getSize() ? 1 : 0;
            }
        }
    }
}
