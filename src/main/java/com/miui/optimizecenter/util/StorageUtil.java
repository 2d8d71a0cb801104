/*
 * Reaches the platform's storage manager service by reflection: it fetches the "mount" binder from
 * ServiceManager, wraps it as IStorageManager, and then calls its fragmentation methods by name.
 * Each public call looks the service up again, and nothing is cached. Failures are logged and
 * mapped to fixed codes: -1 for the level query and 2 for the trigger.
 */
package com.miui.optimizecenter.util;

import android.os.IBinder;
import android.util.Log;

public class StorageUtil {

    /**
     * 获取碎片整理的磁盘占用指标
     * @return 获取不到StorageManager或调用失败则返回-1，否则返回具体值
     */
    public static int getCldFragLevel() {
        Object storage = getStorageManager();
        //获取不到StorageManager时返回-1
        if (storage == null) {
            return -1;
        }
        int result = -1;
        try {
            // A null result fails on unboxing inside the try, so it also leaves -1.
            result = (Integer) ReflectUtils.invokeDeclaredMethod(storage, "getCldFragLevel", null, new Object[]{});
        } catch (Exception e) {
            Log.i("StorageUtil", "error:" + e.getMessage());
        }
        return result;

    }

    /**
     * 获取系统StorageManager对象
     * @return 获取失败则返回空，否则返回系统StorageManager对象
     */
    public static Object getStorageManager() {
        Object storage = null;
        try {
            //通过反射从ServiceManager获取"mount"服务
            IBinder s = (IBinder) ReflectUtils.invokeStaticMethod(Class.forName("android.os.ServiceManager"),
                    "getService", new Class[]{String.class}, new Object[]{"mount"});
            //通过反射获取StorageManager
            storage = ReflectUtils.invokeStaticMethod(
                    Class.forName("android.os.storage.IStorageManager$Stub"), "asInterface",
                    new Class[]{IBinder.class}, new Object[]{s});
        } catch (Exception e) {
            Log.i("StorageUtil", "error:" + e.getMessage());
        }
        return storage;
    }

    /**
     * 查询系统是否支持碎片整理功能
     */
    public static boolean isCldSupported() {
        // Support is inferred from the level query, so each check performs a full service lookup
        // and a reflective call.
        if (getCldFragLevel() == -1) {
            return false;
        }
        return true;
    }

    /**
     * 执行碎片整理操作
     */
    public static int doTriggerCld() {
        Object storage = getStorageManager();
        //获取不到StorageManager时返回2, 表示操作失败
        if (storage == null) {
            return 2;
        }
        int result = 2;
        try {
            // Values other than the failure code come straight from the system method.
            result = (Integer) ReflectUtils.invokeDeclaredMethod(storage, "triggerCld", null, new Object[]{});
        } catch (Exception e) {
            Log.i("StorageUtil", "error:" + e.getMessage());
        }
        return result;
    }
}
