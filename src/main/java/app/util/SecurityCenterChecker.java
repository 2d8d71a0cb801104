/*
 * True only on an international build whose package reports version code 100422 or higher.
 */
package app.util;

import android.content.Context;

import miui.os.Build;

public abstract class SecurityCenterChecker {
    public static boolean isSecurityCenterSupported(Context context) {
        int versionCode = PackageUtils.getVersionCode(context, "com.miui.securitycenter");
        return Build.IS_INTERNATIONAL_BUILD && versionCode >= 100422;
    }
}
