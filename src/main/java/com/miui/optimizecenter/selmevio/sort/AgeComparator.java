/*
 * Orders ItemState entries so that stale ones come last; among non-stale entries mode 2 sorts by
 * count descending, mode 0 by timestamp descending, and any other mode treats them as equal.
 */
package com.miui.optimizecenter.selmevio.sort;

import com.miui.optimizecenter.model.ItemState;

import java.util.Comparator;

public class AgeComparator implements Comparator<ItemState> {
    /**
     * Mode 2, count descending, is used when no mode is given.
     */
    private int sortMode = 2;

    public AgeComparator() {
    }

    public AgeComparator(int sortMode) {
        this.sortMode = sortMode;
    }

    // Stale items are always ordered after the others
    private boolean isStale(int intervals) {
        // Integer division makes the threshold a count of 18720: 18720/30 is 624 and 624/12 is 52,
        // so it is stale, while 18719 gives 623 and then 51, so it is not.
        return intervals / 30 / 12 >= 52;
    }

    public int compare(ItemState lv, ItemState rv) {
        if (!this.isStale(lv.getCount()) && !this.isStale(rv.getCount())) {
            if (this.sortMode == 2) {
                if (lv.getCount() > rv.getCount()) {
                    return -1;
                }

                if (lv.getCount() < rv.getCount()) {
                    return 1;
                }
            } else if (this.sortMode == 0) {
                if (lv.getTimestamp() > rv.getTimestamp()) {
                    return -1;
                }

                if (lv.getTimestamp() < rv.getTimestamp()) {
                    return 1;
                }
            }
        } else {
            // Two stale entries fall through both checks and compare equal.
            if (this.isStale(lv.getCount()) && !this.isStale(rv.getCount())) {
                return 1;
            }

            if (!this.isStale(lv.getCount()) && this.isStale(rv.getCount())) {
                return -1;
            }
        }

        return 0;
    }
}
