/*
 * Queries the PackageManager about installed packages: which listed names exist, version codes and
 * names, system status, minimum versions of two peer packages and a metadata flag. A package that
 * cannot be found gives false, 0 or a fixed version string instead of an exception.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miui.version.MiuiVersion;
import miui.os.Build;

public abstract class PackageUtils {
    /**
     * Rewrites packageNames in place so it holds only installed names, once each, in the order
     * getInstalledPackages returns them; e.g. [b, x, b] with only b installed becomes [b]. A null
     * or empty list, or no PackageManager, leaves it unchanged.
     */
    public static void filterInstalledPackages(List packageNames) {
        if (packageNames == null || packageNames.size() == 0) {
            return;
        }
        PackageManager packageManager = Application.getInstance().getPackageManager();
        if (packageManager != null) {
            ArrayList arrayList = new ArrayList();
            Set packageSet = new HashSet(packageNames);
            for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                if (packageSet.contains(packageInfo.packageName)) {
                    arrayList.add(packageInfo.packageName);
                }
            }
            // Refilled only after the scan, so the caller keeps the same list object.
            packageNames.clear();
            packageNames.addAll(arrayList);
        }
    }

    /**
     * Reads the private mReferrer field declared on Activity itself, which subclasses do not
     * declare; a reflection failure, a null value or an empty value returns an empty string, never
     * null.
     */
    public static String getCallingFrom(Activity activity) {
        String referrer;
        try {
            referrer = (String) ReflectionUtils.getFieldValueFromClass(activity, Class.forName("android.app.Activity"), "mReferrer");
        } catch (Exception e) {
            e.printStackTrace();
            referrer = "";
        }
        Log.i("PackageUtils", "callingFrom : " + referrer);
        if (TextUtils.isEmpty(referrer)) {
            return "";
        }
        return referrer;
    }

    /**
     * Gives 0 for a missing package, so minimum-version checks treat it as too old.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", "getPackageVersionName", e);
            return 0;
        }
    }

    /**
     * The literal is returned only when this app's own package cannot be found.
     */
    public static String getPackageVersionName(Context context) {
        String packageName = context.getPackageName();
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtils", "getPackageVersionName", e);
            return "1.6.171106";
        }
    }

    /**
     * True when com.miui.alterel has version code 150 or more; a missing package reads as 0 and
     * fails.
     */
    public static boolean isAlteRelCompatible(Context context) {
        if (getPackageVersionCode(context, "com.miui.alterel") >= 150) {
            return true;
        }
        return false;
    }

    /**
     * Blank names and a missing PackageManager return false early; any lookup exception, such as
     * an unknown name, also gives false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager;
        if (TextUtils.isEmpty(packageName) || (packageManager = context.getPackageManager()) == null) {
            return false;
        }
        try {
            if (packageManager.getPackageInfo(packageName, 0) != null) {
                return true;
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Picks the minimum com.miui.securitycenter version code by build channel and region:
     * development needs 366 on international builds or 100366 otherwise, stable needs 380 or
     * 100380, and any other channel fails. E.g. stable, not international, code 100379 fails and
     * 100380 passes.
     */
    public static boolean isSecurityCenterCompatible(Context context) {
        int packageVersionCode = getPackageVersionCode(context, "com.miui.securitycenter");
        String buildType = MiuiVersion.getBuildChannel();
        if (!"development".equals(buildType)) {
            if (!"stable".equals(buildType)) {
                return false;
            }
            if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
                if (packageVersionCode >= 380) {
                    return true;
                }
                return false;
            } else if (packageVersionCode >= 100380) {
                return true;
            } else {
                return false;
            }
        } else if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
            if (packageVersionCode >= 366) {
                return true;
            }
            return false;
        } else if (packageVersionCode >= 100366) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSecurityCenterLinkageSupported(Context context) {
        try {
            // Without GET_META_DATA metaData would be null.
            BaseBundle bundle = context.getPackageManager().getApplicationInfo("com.miui.securitycenter", PackageManager.GET_META_DATA).metaData;
            // getBoolean defaults to false, so the flag must be present and true; any failure also
            // returns false.
            if (bundle == null || !bundle.getBoolean("support_notification_linkage")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.e("PackageUtils", "getPackageVersionName", e);
            return false;
        }
    }

    /**
     * True when the application flags include FLAG_SYSTEM.
     */
    public static boolean isSystemPackage(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // An unknown or null name is caught and returns false.
                if ((packageManager.getPackageInfo(packageName, 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    return true;
                }
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }
}
