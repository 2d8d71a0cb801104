/*
 * Static helpers that ask the package manager about apps: version code and name, install and
 * system-app checks, a metadata flag, and version thresholds that depend on build channel and
 * region. Lookup failures are caught and turned into defaults such as 0, false, a fixed version
 * string or an empty string instead of being thrown. filterInstalledPackages narrows a caller's
 * list in place to the packages that are installed.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miui.os.Build;
import app.util2.ReflectionUtils;
import miui.version.MiuiVersion;

public abstract class PackageUtils {
    public static String getReferrer(Activity activity) {
        String callingFrom = "";
        try {
            // Reads Activity's private referrer field by reflection; any failure leaves
            // callingFrom as the empty string.
            callingFrom = (String) ReflectionUtils.getFieldValueFromClass(activity, Class.forName("android.app.Activity"), "mReferrer");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        Log.i("PackageUtils", "callingFrom : " + callingFrom);
        // Maps a null referrer to an empty string, so callers never receive null.
        return !TextUtils.isEmpty(callingFrom) ? callingFrom : "";
    }

    public static int getVersionCode(final Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", "getPackageVersionName", e);
            // 0 doubles as the not-installed value, so threshold checks such as
            // isAlteRelCompatible return false for a missing package.
            return 0;
        }
    }

    public static String getVersionName(final Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", "getPackageVersionName", e);
            return "1.6.171106";
        }
    }


    public static boolean isPackageInstalled(Context cxt, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager pckManager = cxt.getPackageManager();
        if (pckManager == null) {
            return false;
        }
        boolean installed = false;
        try {
            // Any exception, not only NameNotFoundException, counts as not installed.
            installed = pckManager.getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    public static boolean isAlteRelCompatible(Context c) {
        return getVersionCode(c, "com.miui.alterel") >= 150;
    }

    public static boolean hasNotificationLinkage(Context c) {
        try {
            ApplicationInfo appInfo = c.getPackageManager().getApplicationInfo("com.miui.securitycenter", PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // True only when the metadata bundle exists and holds the flag set to true; a missing
            // key reads as false.
            return metaData != null && metaData.getBoolean("support_notification_linkage");
        } catch (Exception e) {
            Log.e("PackageUtils", "getPackageVersionName", e);
            return false;
        }
    }

    public static boolean isSecurityCenterCompatible(Context c) {
        int versionCode = getVersionCode(c, "com.miui.securitycenter");
        String buildChannel = MiuiVersion.getBuildChannel();
        // The channel selects development or stable, and the international flag then selects the
        // lower of two codes. Example: a stable, non-international build returns false with
        // version 100379 and true with 100380. Any other channel, including null, returns false.
        if ("development".equals(buildChannel)) {
            if (Build.IS_INTERNATIONAL_BUILD) {
                return versionCode >= 366;
            } else {
                return versionCode >= 100366;
            }
        } else if ("stable".equals(buildChannel)) {
            if (Build.IS_INTERNATIONAL_BUILD) {
                return versionCode >= 380;
            } else {
                return versionCode >= 100380;
            }
        } else {
            return false;
        }
    }


    public static boolean isSystemApp(Context context, String pkgName) {
        boolean isSysApp = false;
        try {
            final PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            // A missing package throws here and the exception is swallowed, so the result stays
            // false.
            final ApplicationInfo info = pm.getPackageInfo(pkgName, 0).applicationInfo;
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                isSysApp = true;
            }

        } catch (Exception e) {
        }

        return isSysApp;
    }

    public static void filterInstalledPackages(List<String> packages) {
        if (packages != null && packages.size() != 0) {
            PackageManager pm = Application.getInstance().getPackageManager();
            if (pm == null) {
                return;
            }
            List<String> pkgs = new ArrayList<>();
            // The set keeps the scan over all installed packages linear. Duplicates in the input
            // collapse, and the result follows installed-package order, not input order.
            Set<String> set = new HashSet<>(packages);
            List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
            for (PackageInfo info : installedPackages){
                String packageName = info.packageName;
                if (set.contains(packageName)) {
                    pkgs.add(packageName);
                }
            }
            // Mutates the caller's list in place, so the list must be modifiable; a null or empty
            // list is left untouched.
            packages.clear();
            packages.addAll(pkgs);
        }
    }
}
