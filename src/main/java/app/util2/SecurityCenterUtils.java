/*
 * True only on an international build where the named package's version code is at least 100422.
 */
package app.util2;

import android.content.Context;

import miui.os.Build;

public abstract class SecurityCenterUtils {
    public static boolean isSecurityCenterCompatible(Context context) {
        boolean isCompatible = false;
        int securityCenterVersion = PackageUtils.getPackageVersionCode(context, "com.miui.securitycenter");
        if (Build.IS_INTERNATIONAL_BUILD && securityCenterVersion >= 100422) {
            isCompatible = true;
        }
        return isCompatible;
    }
}
