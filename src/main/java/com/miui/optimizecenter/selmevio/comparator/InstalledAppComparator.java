/*
 * Sorts installed-app entries for display, with the entry whose package name is pkg_system_cache
 * pinned ahead of every other. Under LUNCH_TIME, entries with the larger day interval since last
 * use come first. Remaining ties, and every pair under any other sort type, go by size with the
 * largest first. Both arguments must be InstalledAppModel instances, or the casts throw.
 */
package com.miui.optimizecenter.selmevio.comparator;

import android.text.TextUtils;

import com.miui.optimizecenter.enums.InstalledAppsSortType;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.InstalledAppModel;
import com.miui.optimizecenter.util.DateTimeUtils;

import java.util.Comparator;

public  class InstalledAppComparator implements Comparator<BaseAppUselessModel> {
    /**
     * This field is public and mutable, so the sort type can change between sorts without building
     * a new comparator. It defaults to APP_SIZE.
     */
    public InstalledAppsSortType mSortType = InstalledAppsSortType.APP_SIZE;

    public InstalledAppComparator() {
        mSortType = InstalledAppsSortType.APP_SIZE;
    }

    public InstalledAppComparator(InstalledAppsSortType sortType) {
        mSortType = sortType;
    }

    @Override
    public int compare(BaseAppUselessModel lhs, BaseAppUselessModel rhs) {
        InstalledAppModel LInstalledAppModel = (InstalledAppModel)lhs;
        InstalledAppModel RInstalledAppModel = (InstalledAppModel)rhs;
       String lPkgName = LInstalledAppModel.getPackageName();
        String rPkgName = RInstalledAppModel.getPackageName();
        if (TextUtils.equals(lPkgName, "pkg_system_cache") && !TextUtils.equals(rPkgName, "pkg_system_cache")) {
            return -1;
        } else {
            if (!TextUtils.equals(lPkgName, "pkg_system_cache") && TextUtils.equals(rPkgName, "pkg_system_cache")) {
                return 1;
            } else {
                // This point is reached when both entries or neither entry is the system cache. An
                // interval of 30 beats 2, so entries unused for longer sort first. Equal intervals
                // fall through to the size comparison below.
                if (mSortType == InstalledAppsSortType.LUNCH_TIME) {
                    int linterval = DateTimeUtils.getFromNowDayInterval(LInstalledAppModel.getLastUseTime());
                    int rinterval = DateTimeUtils.getFromNowDayInterval(RInstalledAppModel.getLastUseTime());
                    if (linterval > rinterval) {
                        return -1;
                    }
                    if (linterval < rinterval) {
                        return 1;
                    }
                }
                long lTotalSize = lhs.getSize();
                long rTotalSize = rhs.getSize();
                return lTotalSize > rTotalSize ? -1 : (lTotalSize < rTotalSize ? 1 : 0);
            }
        }
    }
}
