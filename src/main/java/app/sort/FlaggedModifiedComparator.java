/*
 * Orders app entries with flagged ones first, then by last-modified time from oldest to newest;
 * equal flag and equal time give 0.
 */
package app.sort;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.FlaggedAppModel;

import java.util.Comparator;

public class FlaggedModifiedComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareByFlagThenModified((BaseAppUselessModel) object1, (BaseAppUselessModel) object2);
    }

    public int compareByFlagThenModified(BaseAppUselessModel lhs, BaseAppUselessModel rhs) {
        // Both arguments must really be FlaggedAppModel instances, or this cast throws
        // ClassCastException.
        FlaggedAppModel lModel = (FlaggedAppModel) lhs;
        FlaggedAppModel rModel = (FlaggedAppModel) rhs;
        long lLastModify = lhs.getLastModify();
        long rLastModify = rhs.getLastModify();
        boolean lFlagged = lModel.isFlagged();
        boolean rFlagged = rModel.isFlagged();
        if (lFlagged != rFlagged) {
            // For example, flagged against unflagged returns -1 whatever the times, so the flagged
            // entry comes first.
            return lFlagged ? -1 : 1;
        }
        if (lLastModify < rLastModify) {
            return -1;
        }
        return lLastModify > rLastModify ? 1 : 0;
    }
}
