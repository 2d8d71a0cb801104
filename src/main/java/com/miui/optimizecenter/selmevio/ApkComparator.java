/*
 * Orders APK models so that lower ApkStatus ordinals come first and, within one status, larger
 * files come first. Example: two models of the same status with 5 MB and 2 MB sort 5 MB first.
 */
package com.miui.optimizecenter.selmevio;

import com.miui.optimizecenter.enums.ApkStatus;
import com.miui.optimizecenter.manager.uselessmodel.APKModel;

import java.util.Comparator;

public class ApkComparator implements Comparator<APKModel> {

    @Override
    public int compare(APKModel lhs, APKModel rhs) {
        long lSize = lhs.getSize();
        long rSize = rhs.getSize();

        ApkStatus lStatus = lhs.getApkStatus();
        ApkStatus rStatus = rhs.getApkStatus();

        int result = 1;

        // When the statuses differ, size is ignored; only the enum declaration order decides.
        if (lStatus != rStatus) {
            int lOrdinal = lStatus.ordinal();
            int rOrdinal = rStatus.ordinal();
            result = lOrdinal > rOrdinal ? 1 : -1;
        } else {
            if (lSize > rSize) {
                result = -1;
            } else if (lSize < rSize) {
                result = 1;
            } else {
                result = 0;
            }
        }

        return result;
    }

}
