/*
 * Static helpers that ask PackageManager about this app, the security center package and other
 * packages. Lookup failures become fixed fallbacks (false, 0 or a preset string) instead of
 * exceptions. The version and capability checks rely on getPackageVersionCode and on the metadata
 * read in getCleanerFlags, so a missing package reads as version 0 or flag 0 and fails every
 * threshold. filterInstalledPackages rewrites the caller's list in place using the PackageManager
 * of the application singleton, and getReferrer reads a private Activity field by reflection.
 */
package com.miui.optimizecenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.common.reflect.ReflectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miui.os.Build;

public class PackageUtils {

    public static String getAppVersionName(Context context) {
        // Only NameNotFoundException is caught, so other runtime errors from the lookup still
        // reach the caller.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", "getPackageVersionName", e);
            return "1.6.171106";
        }
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        // A null or empty name counts as not installed, and PackageManager is never asked.
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        boolean isExist;
        // Any exception, including NameNotFoundException for an unknown package, maps to false.
        try {
            isExist = pm.getPackageInfo(pkg, 0) != null;
        } catch (Exception e) {
            isExist = false;
        }
        return isExist;
    }

    public static boolean isSystemApp(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // Bit 1 is ApplicationInfo.FLAG_SYSTEM; for example, flags 0x3 has it set and
                // returns true, while 0x2 returns false. A null or unknown pkg throws and lands in
                // the catch, which returns false.
                return (pm.getPackageInfo(pkg, 0).applicationInfo.flags & 1) != 0;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean supportsNotificationLinkage(Context context) {
        try {
            // Without GET_META_DATA metaData would not be filled in.
            ApplicationInfo application = context.getPackageManager().getApplicationInfo("com.miui.securitycenter", PackageManager.GET_META_DATA);
            // A missing key reads as false, and so does a security center package that declares no
            // meta-data at all.
            return application.metaData != null ? application.metaData.getBoolean("support_notification_linkage") : false;
        } catch (Exception e) {
            Log.e("PackageUtils", "getPackageVersionName", e);
            return false;
        }
    }

    /**
     * The threshold depends on build channel and region: development builds need 366
     * (international) or 100366 (otherwise), and stable builds need 380 or 100380. Any other
     * channel, including null, is unsupported. A missing security center gives version 0, which
     * fails all of them.
     */
    public static boolean isSecurityCenterVersionSupported(Context context) {
        int versionCode = getPackageVersionCode(context, "com.miui.securitycenter");
        String buildChannel = AndroidUtils.getBuildChannel();
        if ("development".equals(buildChannel)) {
            if (Build.IS_INTERNATIONAL_BUILD) {
                return versionCode >= 366;
            } else {
                return versionCode >= 100366;
            }
        } else if (!"stable".equals(buildChannel)) {
            return false;
        } else {
            if (Build.IS_INTERNATIONAL_BUILD) {
                return versionCode >= 380;
            } else {
                return versionCode >= 100380;
            }
        }
    }

    public static boolean isCleanerFlagsSupported(Context context) {
        // A value of 1 or more counts as supported, and 0 also covers the missing-package and
        // no-metadata cases.
        return getCleanerFlags(context) >= 1;
    }

    public static int getPackageVersionCode(Context context, String packageName) {
        // Only NameNotFoundException maps to 0, so a result of 0 here means the package is absent.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", "getPackageVersionName", e);
            return 0;
        }
    }

    public static int getCleanerFlags(Context context) {
        try {
            // 128 is the same GET_META_DATA flag used in supportsNotificationLinkage, and getInt
            // returns the default 0 when the key is absent.
            ApplicationInfo application = context.getPackageManager().getApplicationInfo("com.miui.securitycenter", 128);
            if (application.metaData != null) {
                return application.metaData.getInt("support_cleaner_flags", 0);
            }
            return 0;
        } catch (Exception e) {
            Log.e("PackageUtils", "getPackageVersionName", e);
            return 0;
        }
    }

    public static boolean isAlteRelSupported(Context context) {
        // An absent com.miui.alterel reads as version 0 and so returns false.
        return getPackageVersionCode(context, "com.miui.alterel") >= 150;
    }

    public static void filterInstalledPackages(List<String> targetPackages) {
        // Null or empty input, or a null PackageManager, leaves the list untouched.
        if (targetPackages != null && targetPackages.size() != 0) {
            PackageManager packageManager = Application.getInstance().getPackageManager();
            if (packageManager != null) {
                List<String> resultPackages = new ArrayList();
                Set<String> set = new HashSet();
                // The set gives constant-time membership tests while scanning the full installed
                // list.
                set.addAll(targetPackages);
                // The result follows the order of getInstalledPackages, not the caller's order,
                // and duplicates collapse; for example, [b, a, b] with both installed becomes one
                // a and one b, ordered as the system lists them.
                for (PackageInfo targetPackage : packageManager.getInstalledPackages(0)) {
                    if (set.contains(targetPackage.packageName)) {
                        resultPackages.add(targetPackage.packageName);
                    }
                }
                // The caller's list must be mutable, since it is cleared and refilled in place.
                targetPackages.clear();
                targetPackages.addAll(resultPackages);
            }
        }
    }

    public static String getReferrer(Activity activity) {
        String referrer = "";
        try {
            // If the reflective read of the private mReferrer field throws, referrer keeps its
            // empty-string start value.
            referrer = ReflectionUtils.getFieldFrom(Class.forName("android.app.Activity"), activity, "mReferrer", String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("PackageUtils", "callingFrom : " + referrer);
        return referrer;
    }
}
