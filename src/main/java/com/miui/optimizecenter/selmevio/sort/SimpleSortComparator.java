/*
 * Orders useless-app models by name with a locale-aware Collator when the type is NAME, and by
 * size, largest first, for any other LargeFileSortType.
 */
package com.miui.optimizecenter.selmevio.sort;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.cleanoptions.LargeFileSortType;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class SimpleSortComparator implements Comparator<BaseAppUselessModel> {
    private LargeFileSortType sortType = LargeFileSortType.SIZE;
    private Collator collator;

    public SimpleSortComparator(LargeFileSortType sortType) {
        // The Collator is taken from the default locale at construction, so a later locale change
        // does not alter an existing comparator's order.
        this.collator = Collator.getInstance(Locale.getDefault());
        this.sortType = sortType;
    }

    public SimpleSortComparator() {
        this.collator = Collator.getInstance(Locale.getDefault());
        this.sortType = LargeFileSortType.SIZE;
    }

    public int compare(BaseAppUselessModel left, BaseAppUselessModel right) {
        if (this.sortType == LargeFileSortType.NAME) {
            // Named entries sort before unnamed ones, and two unnamed entries compare equal, so
            // null names gather at the end.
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
            // Every type other than NAME, including a null type passed to the constructor, uses
            // this size branch.
            if (left.getSize() > right.getSize()) {
                return -1;
            } else {
                return left.getSize() < right.getSize() ? 1 : 0;
            }
        }
    }
}
