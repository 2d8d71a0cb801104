/*
 * Reads per-package storage sizes for the current user from StorageStatsManager.
 * getPackageCacheSize looks up the ApplicationInfo by package name and returns the app-plus-data
 * total from queryTotalBytes rather than cache bytes. getCacheSize returns cache bytes and ignores
 * its PackageManager argument. Every failure, including an unknown package, yields 0, so a 0
 * result cannot be told apart from an error.
 */
package app.util2;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

public abstract class StorageStatsUtils {

    public static long getPackageCacheSize(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            return queryTotalBytes(context, applicationInfo);

        } catch (Exception e) {
            return 0L;
        }
    }

    public static long getCacheSize(Context context, PackageManager packageManager, ApplicationInfo applicationInfo) {
        return queryCacheBytes(context, applicationInfo);
    }

    public static long queryCacheBytes(Context context, ApplicationInfo info) {
        StorageStatsManager stats = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            // storageUuid selects the volume the app lives on, and myUserHandle limits the query
            // to this process's user.
            return stats.queryStatsForPackage(info.storageUuid, info.packageName, Process.myUserHandle()).getCacheBytes();
        } catch (Exception e) {
            Log.e("StorageStatsUtils", "getStorageSize error", e);
            return 0L;
        }
    }

    public static long queryTotalBytes(Context context, ApplicationInfo info) {
        StorageStatsManager stats = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            StorageStats storageStats = stats.queryStatsForPackage(info.storageUuid, info.packageName, Process.myUserHandle());
            // Code size plus data size, for example 40 MB of app bytes and 12 MB of data gives 52
            // MB; cache is already counted inside data bytes.
            return storageStats.getDataBytes() + storageStats.getAppBytes();
        } catch (Exception e) {
            Log.e("StorageStatsUtils", "getStorageSize error", e);
            return 0L;
        }
    }
}
