/*
 * True only on international builds where the looked-up package reports a version code of at least
 * the fixed threshold; other builds always get false.
 */
package com.miui.optimizecenter.util;

import android.content.Context;

import miui.os.Build;

public class SecurityCenterChecker
{
    public static boolean isSecurityCenterCompatible(final Context context) {
        final int packageVersionCode = PackageUtils.getPackageVersionCode(context, "com.miui.securitycenter");
        if (Build.IS_INTERNATIONAL_BUILD) {
            if (packageVersionCode >= 100422) {
                return true;
            }
        }
        return false;
    }
}
