/*
 * Orders app entries by locale-aware name or by size, largest first, as chosen at construction;
 * the no-argument constructor sorts by size.
 */
package app.sort;

import runtime.ParamChecks;

import app.clean.SortOrder;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class UselessAppNameSizeComparator implements Comparator {
    /**
     * Built once for the default locale when the comparator is created, so later locale changes do
     * not reach it.
     */
    private final Collator collator = Collator.getInstance(Locale.getDefault());
    private SortOrder sortType = SortOrder.SIZE;

    public UselessAppNameSizeComparator() {
    }

    public UselessAppNameSizeComparator(SortOrder sortType) {
        this.sortType = SortOrder.SIZE;
        ParamChecks.checkNotNull(sortType, "sortType");
        this.sortType = sortType;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareByNameOrSize((BaseAppUselessModel) object1, (BaseAppUselessModel) object2);
    }

    public int compareByNameOrSize(BaseAppUselessModel lhs, BaseAppUselessModel rhs) {
        ParamChecks.checkNotNull(lhs, "lhs");
        ParamChecks.checkNotNull(rhs, "rhs");
        // In name mode a missing name sorts last: null against "A" returns 1, "A" against null
        // returns -1, and two nulls return 0. Any mode other than NAME compares sizes in
        // descending order.
        return this.sortType == SortOrder.NAME ? (lhs.getName() == null || rhs.getName() == null) ? (lhs.getName() == null || rhs.getName() != null) ? (lhs.getName() != null || rhs.getName() == null) ? 0 : 1 : -1 : this.collator.compare(lhs.getName(), rhs.getName()) : lhs.getSize() > rhs.getSize() ? -1 : lhs.getSize() < rhs.getSize() ? 1 : 0;
    }
}
