/*
 * Orders whitelist items by the ordinal of their type, so sorting follows WhiteListType
 * declaration order; an ordinal 3 item against an ordinal 1 item compares as 1.
 */
package com.miui.optimizecenter.whitelist;

import java.util.Comparator;

public class ItemTypeComparator implements Comparator<WhiteListItem> {
    @Override
    public int compare(WhiteListItem lhs, WhiteListItem rhs) {
        WhiteListType typeLhs = lhs.getType();
        WhiteListType typeRhs = rhs.getType();

        if (typeLhs.ordinal() > typeRhs.ordinal()) {
            return 1;
        } else if (typeLhs.ordinal() < typeRhs.ordinal()) {
            return -1;
        } else {
            return 0;
        }
    }
}
