package com.miui.optimizecenter.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miui.optimizecenter.enums.ApkStatus;

public class ApkUtils {

    /**
     * Compares the installed version of the package with versionCode: equal gives INSTALLED, an
     * older versionCode gives INSTALLED_OLD, and a newer one or a package that is not installed
     * gives UNINSTALLED.
     */
    public static ApkStatus checkApkStatus(PackageManager pm, String packageName, int versionCode) {
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            if (versionCode == info.versionCode) {
                return ApkStatus.INSTALLED;
            }
            if (versionCode < info.versionCode) {
                return ApkStatus.INSTALLED_OLD;
            }
        } catch (Exception e) {
        }
        return ApkStatus.UNINSTALLED;
    }
}
