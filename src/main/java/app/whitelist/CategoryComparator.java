/*
 * Sorts whitelist group keys by the declaration order of their AdRuleType, so CACHE groups come
 * before AD, then RESIDUAL, APK, LARGE_FILE and PKG_NAME.
 */
package app.whitelist;

import java.util.Comparator;

public final class CategoryComparator implements Comparator<WhiteListGroupKey> {
    public int compareCategory(WhiteListGroupKey lhs, WhiteListGroupKey rhs) {
        int result = 0;
        AdRuleType type1 = lhs.getType();
        AdRuleType type2 = rhs.getType();

        // If either key has no type, the pair counts as equal (0).
        if (type1 != null && type2 != null) {
            if (type1.ordinal() > type2.ordinal()) {
                result = 1;
            } else if (type1.ordinal() < type2.ordinal()) {
                result = -1;
            }
        }
        return result;
    }

    @Override
    public int compare(WhiteListGroupKey lhs, WhiteListGroupKey rhs) {
        return compareCategory(lhs, rhs);
    }
}
