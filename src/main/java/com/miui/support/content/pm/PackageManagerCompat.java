/*
 * Wraps hidden PackageManager operations (package size query, cache deletion, per-user package
 * lookup and per-user uninstall) and reaches each one by reflection through ReflectUtil, so the
 * class needs only the public SDK to compile. Results of the size, cache and delete calls come
 * back through the caller's observer rather than as a return value. Every method catches any
 * exception and logs or prints it, so a failure never propagates to the caller.
 */
package com.miui.support.content.pm;

import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.miui.optimizecenter.util.ReflectUtil;
import com.miui.optimizecenter.util.UserIdUtil;

/**
 * A PackageManager utility class
 */
public class PackageManagerCompat {
    private static final String TAG = "PackageManagerCompat";

    /**
     * 获取指定应用大小
     * 
     * @param pm PackageManager Instance
     * @param packageName 指定包名
     * @param observer 返回结果observer
     */
    public static void getPackageSizeInfo(PackageManager pm, String packageName, IPackageStatsObserver observer) {
        try {
            // The argument type array must match the hidden method's signature exactly; otherwise
            // the lookup fails and only the log entry records it.
            Class<?>[] argsType = new Class<?>[] {
                    String.class, IPackageStatsObserver.class
            };
            ReflectUtil.callObjectMethod(pm, "getPackageSizeInfo", PackageManager.class, argsType, packageName, observer);
        } catch (Exception e) {
            Log.e(TAG, "call getPackageSizeInfo error :" + e.toString(), e);
        }
    }

    /**
     * 清除指定应用缓存
     * 
     * @param pm PackageManager Instance
     * @param packageName 指定包名
     * @param observer 返回结果observer
     */
    public static void deleteApplicationCacheFiles(PackageManager pm, String packageName,
            IPackageDataObserver observer) {
        try {
            Class<?>[] argsType = new Class<?>[] {
                    String.class, IPackageDataObserver.class
            };
            ReflectUtil.callObjectMethod(pm, "deleteApplicationCacheFiles", PackageManager.class, argsType, packageName,
                    observer);
        } catch (Exception e) {
            Log.e(TAG, "call deleteApplicationCacheFiles error :" + e.toString(), e);
        }
    }

    /**
     * 检测应用是否关联X空间应用
     * 
     * @pm PackageManager Instance
     * @param packagename 包名
     */
    public static boolean hasRelativeXSpaceApp(Object pm, String packagename) {
        // Only the owner user performs the lookup; any other user gets false.
        if (!UserIdUtil.isOwner()) {
            return false;
        }
        try {
            // Calls getPackageInfo with flags 0 and the fixed third argument 999. A non-null
            // result means true, while a missing package or a reflection failure lands in the
            // catch and yields false.
            PackageInfo info = (PackageInfo) ReflectUtil.callObjectMethod(pm, "getPackageInfo", new Class<?>[] {
                    String.class, int.class, int.class
            }, packagename, 0, 999);
            return info != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 卸载指定用户
     * 
     * @pm PackageManager Instance
     * @param packageName 包名
     * @param versionCode 版本号
     * @param observer 结果给定observer
     * @param userId 用户id
     * @param flags flags
     */
    public static void deletePackageByUseer(Object pm, String packageName, int versionCode, IPackageDeleteObserver observer,
                                            int userId, int flags) {
        // Above N_MR1 the hidden deletePackageAsUser takes versionCode as its second argument. On
        // older releases the signature has no versionCode, so the value is dropped there. In both
        // branches the order of the passed arguments must match argsType.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            Class<?>[] argsType = new Class<?>[] {
                    String.class, int.class, IPackageDeleteObserver.class, int.class, int.class
            };
            try {
                ReflectUtil.callObjectMethod(pm, "deletePackageAsUser", argsType, packageName, versionCode,
                        observer, userId, flags);
            } catch (Exception e) {
                Log.e(TAG, "call deletePackageByUseer error :" + e.toString(), e);
            }
        } else {
            Class<?>[] argsType = new Class<?>[] {
                    String.class, IPackageDeleteObserver.class, int.class, int.class
            };
            try {
                ReflectUtil.callObjectMethod(pm, "deletePackageAsUser", argsType, packageName,
                        observer, userId, flags);
            } catch (Exception e) {
                Log.e(TAG, "call deletePackageByUseer error :" + e.toString(), e);
            }
        }
    }
}
