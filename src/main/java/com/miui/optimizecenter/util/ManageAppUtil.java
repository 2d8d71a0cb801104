/*
 * Answers package-management questions for the app cleaner: which apps are installed (including
 * XSpace copies), which are required, hidden or privacy apps, how much storage an app uses, and
 * clearing an app's user data. Most calls reach hidden platform APIs through ReflectUtils or
 * Reflector. On failure they log and fall back to an empty list, false, or zero sizes rather than
 * throwing. The calling user id is resolved once at class load into currentUserId, and
 * getInstalledApps uses it to decide whether to merge XSpace packages.
 */
package com.miui.optimizecenter.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.ModuleInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.appspecificclean.data.AppSizeInfo;
import com.miui.optimizecenter.common.packages.PackageInfoCache;
import com.miui.optimizecenter.common.reflect.ReflectionUtils.Reflector;

import java.util.ArrayList;
import java.util.List;

import miui.security.SecurityManager;

public class ManageAppUtil {
    /**
     * Stays 0 when the SDK is older than Lollipop or the reflection fails or returns null. Callers
     * then treat the process as the owner user.
     */
    private static int currentUserId;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Integer result = (Integer) ReflectUtils.invokeStaticMethod(UserHandle.class, "myUserId", null, new Object[0]);
                if (result != null) {
                    currentUserId = result.intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static List<String> getRequiredAppList() {
        List<String> requiredApps = new ArrayList<>();
        try {
            // The reflected constant is copied into a fresh list. If reading it fails, the list
            // still receives the two fixed packages below. Entries are not de-duplicated.
            requiredApps.addAll((List) ReflectUtils.getStaticField(Class.forName("miui.securityspace.XSpaceConstant"), "REQUIRED_APPS", List.class));
        } catch (Exception e) {
            Log.e("ManageAppUtil", "reflect error while get required_apps", e);
        }
        requiredApps.add("com.xiaomi.xmsf");
        requiredApps.add("com.xiaomi.gamecenter.sdk.service");
        return requiredApps;
    }

    public static List<String> getHiddenModulePackages(PackageManager pm) {
        List<String> list = new ArrayList<>();
        try {
            // Installed modules come from a reflected call with flags 0. Only hidden modules with
            // a non-empty package name are kept. If an exception occurs mid-loop, the names
            // already added are still returned.
            for (ModuleInfo moduleInfo : (List<ModuleInfo>) ReflectUtils.invokeDeclaredMethod(pm, "getInstalledModules", new Class[]{Integer.TYPE}, 0)) {
                if (moduleInfo.isHidden()) {
                    String pkgName = moduleInfo.getPackageName();
                    if (!TextUtils.isEmpty(pkgName)) {
                        list.add(pkgName);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("ManageAppUtil", "getInstalledModules failed", e);
        }
        return list;
    }

    private static boolean isXSpaceEnabled(Context context) {
        try {
            // Reads the secure setting "xspace_enabled" with a default of false. A reflection
            // failure also reports false.
            return ((Boolean) ReflectUtils.invokeStaticMethod(Class.forName("android.provider.MiuiSettings$Secure"), "getBoolean", new Class[]{ContentResolver.class, String.class, Boolean.TYPE}, new Object[]{context.getContentResolver(), "xspace_enabled", false})).booleanValue();
        } catch (Exception e) {
            Log.e("ManageAppUtil", "reflect error while get Miuisettings secure boolean", e);
            return false;
        }
    }

    private static List<PackageInfo> getInstalledPackagesSafe(PackageManager pm, int flags, int userId) {
        try {
            // Above M the per-user method getInstalledPackagesAsUser is used. Otherwise
            // getInstalledPackages is called with the same (flags, userId) signature. Any failure
            // yields an empty list, never null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                return (List) ReflectUtils.invokeDeclaredMethod(pm, "getInstalledPackagesAsUser", new Class[]{Integer.TYPE, Integer.TYPE}, Integer.valueOf(flags), Integer.valueOf(userId));
            }
            return (List) ReflectUtils.invokeDeclaredMethod(pm, "getInstalledPackages", new Class[]{Integer.TYPE, Integer.TYPE}, Integer.valueOf(flags), Integer.valueOf(userId));
        } catch (Exception e) {
            Log.e("ManageAppUtil", "getInstalledPacakge error", e);
            return new ArrayList();
        }
    }

    // For the owner user with XSpace enabled, packages of user 999 (XSpace) are added too.
    public static List<PackageInfo> getInstalledApps(PackageManager pm, Context context) {
        // The cached list is copied, so adding XSpace entries does not alter the cache. Only the
        // owner user (id 0) with XSpace enabled goes on to query user 999.
        List<PackageInfo> infos = new ArrayList<>(PackageInfoCache.getInstance(context).getInstalledPackages());
        if (currentUserId != 0 || !isXSpaceEnabled(context)) {
            return infos;
        }
        List<PackageInfo> tmpInfos = getInstalledPackagesSafe(pm, 64, 999);
        // The extra packages are appended only when the query returned something that the list
        // does not already fully contain.
        if (tmpInfos == null || tmpInfos.size() <= 0 || infos.containsAll(tmpInfos)) {
            return infos;
        }
        infos.addAll(tmpInfos);
        return infos;
    }

    public static boolean isXSpaceUser(int uid) {
        // True only when UserIdUtil maps the uid to user 999.
        return UserIdUtil.getUserId(uid) == 999;
    }

    public static boolean isPrivacyApp(SecurityManager securityManager, String packageName, int userId) {
        try {
            // Delegates to the SecurityManager method by reflection. A lookup or invocation
            // failure is logged and reported as false.
            return ((Boolean) ReflectUtils.invokeDeclaredMethod(securityManager, "isPrivacyApp", new Class[]{String.class, Integer.TYPE}, packageName, Integer.valueOf(userId))).booleanValue();
        } catch (Exception e) {
            Log.e("ManageAppUtil", "reflect error when get app isPrivacy");
            return false;
        }
    }

    public static AppSizeInfo queryAppStorageStats(Context context, ApplicationInfo applicationInfo, int uid) {
        try {
            // "storagestats" is the StorageStatsManager service name. The query uses the volume
            // UUID read from ApplicationInfo's volumeUuid field and the user derived from the uid.
            Object storageStatsManager = context.getSystemService("storagestats");
            Object storageStats = ReflectUtils.invokeDeclaredMethod(storageStatsManager, "queryStatsForPackage", new Class[]{String.class, String.class, UserHandle.class}, (String) ReflectUtils.getDeclaredField2(applicationInfo, "volumeUuid"), applicationInfo.packageName, UserHandle.getUserHandleForUid(uid));
            long dataBytes = ((Long) ReflectUtils.invokeDeclaredMethod(storageStats, "getDataBytes", null, new Object[0])).longValue();
            long cacheBytes = ((Long) ReflectUtils.invokeDeclaredMethod(storageStats, "getCacheBytes", null, new Object[0])).longValue();
            // Above R the code size comes from getAppBytes, and on R and older from getCodeBytes.
            // A failure anywhere returns zeros for all three sizes, which looks the same as an
            // empty app.
            long codeBytes = Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? ((Long) ReflectUtils.invokeDeclaredMethod(storageStats, "getAppBytes", null, new Object[0])).longValue() : ((Long) ReflectUtils.invokeDeclaredMethod(storageStats, "getCodeBytes", null, new Object[0])).longValue();
            return new AppSizeInfo(dataBytes, cacheBytes, codeBytes);
        } catch (Exception e) {
            Log.e("ManageAppUtil", "reflect error while query stats for pacakge", e);
            return new AppSizeInfo(0, 0, 0);
        }
    }

    public static boolean clearAppUserData(String packageName, int userId, IPackageDataObserver.Stub observer) {
        // Above O_MR1 the reflected clearApplicationUserData takes four parameters, with an extra
        // boolean passed as false. Older levels use the three-parameter form. Both branches call
        // getDefault statically, run promote(), invoke the method, and read the result as a
        // boolean. Any exception is logged and returns false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            try {
                Reflector ref = Reflector.forName("android.app.ActivityManagerNative");
                ref.callStatic("getDefault", null);
                ref.promote();
                ref.call("clearApplicationUserData", new Class[]{String.class, Boolean.TYPE, IPackageDataObserver.class, Integer.TYPE}, packageName, false, observer, Integer.valueOf(userId));
                return ref.getResultAsBoolean();
            } catch (Exception e2) {
                Log.e("ManageAppUtil", "Couldnt clear application user data for package:" + packageName, e2);
                return false;
            }
        } else {
            try {
                Reflector ref2 = Reflector.forName("android.app.ActivityManagerNative");
                ref2.callStatic("getDefault", null);
                ref2.promote();
                ref2.call("clearApplicationUserData", new Class[]{String.class, IPackageDataObserver.class, Integer.TYPE}, packageName, observer, Integer.valueOf(userId));
                return ref2.getResultAsBoolean();
            } catch (Exception e3) {
                Log.e("ManageAppUtil", "Couldnt clear application user data for package:" + packageName, e3);
                return false;
            }
        }
    }
}
