/*
 * Reads per-package storage figures for the current user from StorageStatsManager and returns 0 on
 * any failure, so callers cannot tell an error from an empty package.
 */
package app.clean2;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public abstract class StorageStatsUtils {
    /**
     * Returns the package's cache bytes, queried on the volume named by ai.storageUuid.
     */
    public static long queryCacheBytes(Context context, ApplicationInfo ai) {
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService("storagestats");
        try {
            return storageStatsManager.queryStatsForPackage(ai.storageUuid, ai.packageName, android.os.Process.myUserHandle()).getCacheBytes();
        } catch (Exception e) {
            Log.e("StorageStatsUtils", "getStorageSize error", e);
            return 0;
        }
    }

    /**
     * An unknown package name makes getApplicationInfo throw, which also yields 0.
     */
    public static long queryStorageBytesByPackage(Context context, String packageName) {
        try {
            return queryStorageBytes(context, context.getPackageManager().getApplicationInfo(packageName, 0));
        } catch (Exception ignored) {
            return 0L;
        }
    }

    /**
     * Delegates straight to queryCacheBytes.
     */
    public static long getCacheBytes(Context context, PackageManager pm, ApplicationInfo ai) {
        return queryCacheBytes(context, ai);
    }

    /**
     * Adds data bytes and app bytes from a single query; for example, 40 MB of data plus 10 MB of
     * app code gives 50 MB.
     */
    public static long queryStorageBytes(Context context, ApplicationInfo ai) {
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService("storagestats");
        try {
            StorageStats storageStats = storageStatsManager.queryStatsForPackage(ai.storageUuid, ai.packageName, android.os.Process.myUserHandle());
            return storageStats.getDataBytes() + storageStats.getAppBytes();
        } catch (Exception e) {
            Log.e("StorageStatsUtils", "getStorageSize error", e);
            return 0;
        }
    }
}
