/*
 * Orders app entries by a time key, newest or highest first, and breaks ties by size, largest
 * first. The key is chosen from sortType on each call: a day count from the last-used time, or the
 * install time. Any other kind goes straight to the size comparison.
 */
package app.sort;

import kotlin.jvm.internal.Intrinsics;

import app.clean.ItemKind;

import app.util.DateUtils;

import com.miui.optimizecenter.manager.models.AppUselessModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.Comparator;

public final class LaunchInstallComparator implements Comparator {
    /**
     * Public and mutable, so changing it between sorts changes the key; the constructor rejects
     * null.
     */
    public ItemKind sortType;

    public LaunchInstallComparator(ItemKind sortType) {
        Intrinsics.checkNotNullParameter(sortType, "sortType");
        this.sortType = sortType;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareByLaunchOrInstallThenSize((BaseAppUselessModel) object1, (BaseAppUselessModel) object2);
    }

    public int compareByLaunchOrInstallThenSize(BaseAppUselessModel lhs, BaseAppUselessModel rhs) {
        Intrinsics.checkNotNullParameter(lhs, "lhs");
        Intrinsics.checkNotNullParameter(rhs, "rhs");
        AppUselessModel lApp = (AppUselessModel) lhs;
        AppUselessModel rApp = (AppUselessModel) rhs;
        if (this.sortType == ItemKind.LUNCH_TIME) {
            // Both last-used times go through DateUtils.toDayCount, so times that map to the same
            // count tie and size decides.
            int lDay = DateUtils.toDayCount(lApp.getLastUsedTime());
            int rDay = DateUtils.toDayCount(rApp.getLastUsedTime());
            if (lDay > rDay) {
                return -1;
            }
            if (lDay < rDay) {
                return 1;
            }
        } else if (this.sortType == ItemKind.INSTALL_TIME) {
            long lInstall = lApp.getInstallTime();
            long rInstall = rApp.getInstallTime();
            if (lInstall > rInstall) {
                return -1;
            }
            if (lInstall < rInstall) {
                return 1;
            }
        }
        // Size fallback: 500 against 200 returns -1, so the larger entry comes first.
        long lSize = lhs.getSize();
        long rSize = rhs.getSize();
        if (lSize > rSize) {
            return -1;
        }
        return lSize >= rSize ? 0 : 1;
    }
}
