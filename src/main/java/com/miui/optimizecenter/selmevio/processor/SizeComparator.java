/*
 * Compares two ChildItem objects by getSize so that a sort can rank them.
 */
package com.miui.optimizecenter.selmevio.processor;

import com.miui.optimizecenter.selmevio.item.ChildItem;

import java.util.Comparator;

// Orders items by size, largest first
class SizeComparator implements Comparator<ChildItem> {
    final DcMainProcessor processor;

    SizeComparator(DcMainProcessor processor) {
        this.processor = processor;
    }

    @Override // java.util.Comparator
    public int compare(ChildItem item, ChildItem item2) {
        if (item.getSize() == item2.getSize()) {
            return 0;
        }
        // For sizes 5 and 3 this returns -1, so the item of size 5 sorts first.
        return item.getSize() > item2.getSize() ? -1 : 1;
    }
}
