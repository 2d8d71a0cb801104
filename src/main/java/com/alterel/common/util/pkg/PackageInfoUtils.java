package com.alterel.common.util.pkg;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Package lookups of the privacy cleaners.
 */
public class PackageInfoUtils {

    /**
     * The installed package's info, or null when it is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
