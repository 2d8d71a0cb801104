/*
 * Before an uninstall, checks whether the security manager still needs setup and shows a prompt if
 * so. Returns true only when that prompt was shown; when V2 uninstall is usable, no prompt
 * appears.
 */
package app.clean;

import android.app.Activity;

import com.miui.optimizecenter.Application;

import feature.FeatureFlags;

import miuix.core.util.SystemProperties;

import security.SecurityManagerHelper;
import security.SecurityManagerPrompt;

import app.util2.PackageUtils;

public abstract class UninstallHelper {

    /**
     * 是否安装了安全中心
     */
    private static boolean isSecurityManagerInstalled() {
        return PackageUtils.isPackageInstalled(Application.getInstance(),
                "com.miui.securitymanager");
    }

    /**
     * 是否有新版 V2 uninstall 支持
     */
    private static boolean canUseUninstallV2() {
        // All three must hold: the feature flag is not set, the system property is true (false
        // when absent), and the security manager package is not installed.
        return !FeatureFlags.uninstallV2Disabled
                && SystemProperties.getBoolean("ro.miui.support.system.app.uninstall.v2", false)
                && !isSecurityManagerInstalled();
    }

    public static boolean launchUninstallCheck(Activity activity) {
        return checkAndOpenUninstall(activity);
    }

    private static boolean checkAndOpenUninstall(Activity activity) {
        SecurityManagerHelper securityManagerHelper = SecurityManagerHelper.getInstance(activity);
        boolean canUseUninstallV2 = canUseUninstallV2();
        // V2 support skips the setup check entirely and lets the caller go on.
        if (canUseUninstallV2) {
            return false;
        }
        if (securityManagerHelper.isIntegrated() && securityManagerHelper.isInstalled()
                && !securityManagerHelper.isInited()) {
            new SecurityManagerPrompt(activity).show();
            return true;
        }
        return false;
    }
}
