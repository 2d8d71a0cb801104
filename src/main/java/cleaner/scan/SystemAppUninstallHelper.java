/*
 * Decides whether to show ShortcutRecallDialog when an uninstall is started. startUninstall
 * returns true only when that dialog was shown. When system-app uninstall is supported, it returns
 * false and does nothing.
 */
package cleaner.scan;

import android.app.Activity;

import cleaner.recall.ShortcutRecallHelper;

import com.miui.optimizecenter.Application;

import app.util.PackageUtils;

import config.BuildConfig;

import miuix.core.util.SystemProperties;

import cleaner.recall.ShortcutRecallDialog;

public abstract class SystemAppUninstallHelper {
    private static boolean isSecurityManagerInstalled() {
        return PackageUtils.isPackageInstalled(Application.getInstance(), "com.miui.securitymanager");
    }

    private static boolean canUninstallSystemApp() {
        // Needs a non-debug build, the system property set to true (false if unset), and the
        // package checked by isSecurityManagerInstalled to be absent.
        return !BuildConfig.DEBUG && SystemProperties.getBoolean("ro.miui.support.system.app.uninstall.v2", false) && !isSecurityManagerInstalled();
    }

    public static boolean startUninstall(Activity activity) {
        return doUninstall(activity);
    }

    private static boolean doUninstall(Activity activity) {

        ShortcutRecallHelper shortcutRecallHelper = ShortcutRecallHelper.getInstance(activity);

        if (!canUninstallSystemApp()) {
            // The dialog shows only when the helper asks for it, a shortcut is bound and the
            // shortcut is not yet shown.
            if (shortcutRecallHelper.shouldShowRecallDialog() && shortcutRecallHelper.isShortcutBound() && !shortcutRecallHelper.isShortcutShown()) {
                new ShortcutRecallDialog(activity).showDialog();
                return true;
            }
            return false;
        }

        return false;
    }
}
