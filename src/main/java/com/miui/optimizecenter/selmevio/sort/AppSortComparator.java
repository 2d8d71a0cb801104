/*
 * Orders installed-app models by a key picked from InstalledAppsSortType, with descending total
 * size breaking ties and acting as the only key for any other sort type.
 */
package com.miui.optimizecenter.selmevio.sort;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.InstalledAppModel;
import com.miui.optimizecenter.cleanoptions.InstalledAppsSortType;
import com.miui.optimizecenter.util.DateUtils2;

import java.util.Comparator;

public class AppSortComparator implements Comparator<CleanModel> {
    /**
     * The field is public, so the key can be switched after construction and affects later
     * comparisons.
     */
    public InstalledAppsSortType appSortType = InstalledAppsSortType.APP_SIZE;

    public AppSortComparator(InstalledAppsSortType appSortType) {
        this.appSortType = appSortType;
    }

    public AppSortComparator() {
        this.appSortType = InstalledAppsSortType.APP_SIZE;
    }

    public int compare(CleanModel left, CleanModel right) {
        // Both arguments must be InstalledAppModel instances, or the casts throw
        // ClassCastException.
        InstalledAppModel leftApp = (InstalledAppModel)left;
        InstalledAppModel rightApp = (InstalledAppModel)right;
        long leftValue;
        int leftDays;
        int rightDays;
        if (this.appSortType == InstalledAppsSortType.LUNCH_TIME) {
            // LUNCH_TIME compares DateUtils2.getDays of each app's data size value, larger result
            // first.
            leftDays = DateUtils2.getDays(leftApp.getDataSize());
            rightDays = DateUtils2.getDays(rightApp.getDataSize());
            if (leftDays > rightDays) {
                return -1;
            }

            if (leftDays < rightDays) {
                return 1;
            }
        } else if (this.appSortType == InstalledAppsSortType.INSTALL_TIME) {
            // INSTALL_TIME compares cache size, larger first.
            leftValue = leftApp.getCacheSize();
            long rightValue = rightApp.getCacheSize();
            if (leftValue > rightValue) {
                return -1;
            }

            if (leftValue < rightValue) {
                return 1;
            }
        }

        // Reached on a tie in either key or for any other sort type; larger total size comes
        // first.
        leftValue = left.getSize();
        long rightSize = right.getSize();
        if (leftValue > rightSize) {
            return -1;
        } else {
            return leftValue < rightSize ? 1 : 0;
        }
    }
}
