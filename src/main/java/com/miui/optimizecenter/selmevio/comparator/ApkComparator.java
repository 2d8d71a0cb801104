/*
 * Sorts APK entries into groups by status, in the declared order of ApkStatus, and puts the
 * largest file first within each group. Both arguments must be ApkModel instances, or the casts
 * throw ClassCastException.
 */
package com.miui.optimizecenter.selmevio.comparator;

import com.miui.optimizecenter.enums.ApkStatus;
import com.miui.optimizecenter.manager.models.ApkModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.Comparator;

public class ApkComparator implements Comparator<BaseAppUselessModel> {

    public ApkComparator() {
    }

    @Override
    public int compare(BaseAppUselessModel lhs, BaseAppUselessModel rhs) {
        ApkModel lApkModel = (ApkModel)lhs;
        ApkModel rApkModel = (ApkModel)rhs;

        long lTotalSize = lApkModel.getSize();
        long rTotalSize = rApkModel.getSize();

        ApkStatus lStatus = lApkModel.getApkStatus();
        ApkStatus rStatus = rApkModel.getApkStatus();

        // Status decides before size, so a 1 KB entry with a lower-ordinal status still sorts
        // ahead of a 1 GB entry with a higher one. The sizes are compared rather than subtracted,
        // so 500 against 200 returns -1.
        if (lStatus != rStatus) {
            return lStatus.ordinal() > rStatus.ordinal() ? 1 : -1;
        } else {
            return lTotalSize > rTotalSize ? -1 : (lTotalSize < rTotalSize ? 1 : 0);
        }
    }
}
