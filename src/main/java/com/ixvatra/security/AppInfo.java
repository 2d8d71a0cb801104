package com.ixvatra.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version as the engine reports it.
 */
public class AppInfo {
    private AppInfo() {
    }

    public static String getVersion() {
        MoSecurityApplication app = MoSecurityApplication.getInstance();
        return app == null ? "" : getVersionName(app.getApplicationContext());
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
