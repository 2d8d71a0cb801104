/*
 * Orders app entries by locale-aware name or by size, largest first, according to a SortMode fixed
 * at construction; size is the default.
 */
package app.sort;

import runtime.ParamChecks;

import app.clean.SortMode;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public final class UselessAppNameSizeSortComparator implements Comparator {
    /**
     * Uses whatever default locale is current when the comparator is created.
     */
    private final Collator collator = Collator.getInstance(Locale.getDefault());
    private SortMode sortType = SortMode.SIZE;

    public UselessAppNameSizeSortComparator() {
    }

    public UselessAppNameSizeSortComparator(SortMode sortType) {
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
        // A null name goes after named entries and two nulls tie; in size mode, sizes 300 against
        // 100 give -1.
        return this.sortType == SortMode.NAME ? (lhs.getName() == null || rhs.getName() == null) ? (lhs.getName() == null || rhs.getName() != null) ? (lhs.getName() != null || rhs.getName() == null) ? 0 : 1 : -1 : this.collator.compare(lhs.getName(), rhs.getName()) : lhs.getSize() > rhs.getSize() ? -1 : lhs.getSize() < rhs.getSize() ? 1 : 0;
    }
}
