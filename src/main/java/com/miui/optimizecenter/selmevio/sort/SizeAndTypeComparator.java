/*
 * Orders APK models first by the declaration order of their AppStatus and then by size, largest
 * first, within the same status.
 */
package com.miui.optimizecenter.selmevio.sort;

import com.miui.optimizecenter.model.ApkModel;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.cleanoptions.AppStatus;

import java.util.Comparator;

public class SizeAndTypeComparator implements Comparator<CleanModel> {
    public int compare(CleanModel leftModel, CleanModel rightModel) {
        // Both arguments must be ApkModel instances, or the casts throw ClassCastException.
        ApkModel leftApk = (ApkModel) leftModel;
        ApkModel rightApk = (ApkModel) rightModel;
        long leftSize = leftApk.getSize();
        long rightSize = rightApk.getSize();
        AppStatus lStatus = leftApk.getAppInfo();
        AppStatus rStatus = rightApk.getAppInfo();
        if (lStatus != rStatus) {
            // The status with the lower ordinal sorts first, so a status declared first in
            // AppStatus leads, whatever the sizes.
            return lStatus.ordinal() > rStatus.ordinal() ? 1 : -1;
        } else {
            if (leftSize > rightSize) {
                return -1;
            } else if (leftSize < rightSize) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
