/*
 * Measures package storage in two ways. From API 26 on it queries StorageStatsManager for the
 * current user. Below that it asks the package manager through an observer callback and blocks on
 * a one-count latch until the callback arrives. Every public method returns 0 instead of throwing
 * when a lookup fails.
 */
package com.miui.optimizecenter;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.miui.optimizecenter.util.PackageStatsInfo;
import app.packages.PackageManagerCompat;

import java.util.concurrent.CountDownLatch;

public class StorageStatsUtils {
    /*get total size of package*/
    public static long getPackageSize(PackageManager packageManager, String packageName) {
        // A new observer per call, since its latch can count down only once.
        PackageSizeObserver observer = new PackageSizeObserver();
        PackageManagerCompat.getPackageSize(packageManager, packageName, observer);
        try {
            // Blocks the calling thread until onGetStatsCompleted counts the latch down; the latch
            // also makes the callback thread's write visible to this read.
            observer.await();
            return observer.getTotalSize();
        } catch (Exception e) {
            Log.e("StorageStatsUtils", "getPackageSizeInfo error", e);
        }
        // Reached only when the wait or read throws.
        return 0;
    }

    public static long getStorageSize(Context context, ApplicationInfo applicationInfo) {
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            StorageStats storageStats = storageStatsManager.queryStatsForPackage(applicationInfo.storageUuid, applicationInfo.packageName, Process.myUserHandle());
            // Data plus app bytes, for example 30 MB of data and 20 MB of app gives 50 MB; cache
            // is not added separately.
            return storageStats.getDataBytes() + storageStats.getAppBytes();
        } catch (Exception e) {
            Log.e("StorageStatsUtils", "getStorageSize error", e);
        }
        // Any exception from the service or the query is logged and reported as 0.
        return 0;
    }

    public static long getCacheSizeCompat(Context context, PackageManager packageManager, ApplicationInfo applicationInfo) {
        // StorageStatsManager exists from API 26 on, so earlier releases use the observer path.
        if (Build.VERSION.SDK_INT < 26) {
            return getPackageCacheSizeLegacy(packageManager, applicationInfo);
        } else {
            return getStorageCacheSize(context, applicationInfo);
        }
    }

    public static long getStorageCacheSize(Context context, ApplicationInfo applicationInfo) {
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            StorageStats storageStats = storageStatsManager.queryStatsForPackage(applicationInfo.storageUuid, applicationInfo.packageName, Process.myUserHandle());
            // Only the cache part; on any exception, logs and returns 0.
            return storageStats.getCacheBytes();
        } catch (Exception e) {
            Log.e("StorageStatsUtils", "getStorageSize error", e);
        }
        return 0;
    }

    public static long getPackageCacheSizeLegacy(PackageManager packageManager, ApplicationInfo applicationInfo) {
        CacheSizeObserver observer = new CacheSizeObserver();
        PackageManagerCompat.getPackageSize(packageManager, applicationInfo.packageName, observer);
        try {
            // An interrupted wait is ignored and the current field value is returned, which is 0
            // if the callback had not run.
            observer.await();
        } catch (Exception e) {
        }
        // For example, 10 MB of internal cache and 5 MB of external cache gives 15.
        return observer.getCacheSize();
    }

    public static long getPackageCacheSizeByName(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            // From API 26 on, this returns data plus app bytes from getStorageSize; below 26 it
            // returns the observer total from getPackageSize.
            if (Build.VERSION.SDK_INT >= 26) {
                ai = pm.getApplicationInfo(pkgName, 0);
                return getStorageSize(context, ai);
            }
            return getPackageSize(pm, pkgName);
        } catch (Exception e) {
            // Unknown packages and any other failure give 0.
            return 0;
        }
    }

    /**
     * Receives one package-manager stats callback and keeps internal plus external cache bytes.
     */
    private static class CacheSizeObserver extends IPackageStatsObserver.Stub {
        private long cacheSize;
        /**
         * Counted down once whether or not the query succeeded, so await always returns once the
         * callback arrives.
         */
        CountDownLatch latch = new CountDownLatch(1);

        public void setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
        }

        public long getCacheSize() {
            return cacheSize;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            if (succeeded) {
                // On failure cacheSize keeps its default of 0.
                setCacheSize(pStats.cacheSize + pStats.externalCacheSize);
            }
            latch.countDown();
        }

        public void await() throws InterruptedException {
            latch.await();
        }

    }

    /**
     * Receives one package-manager stats callback and keeps a total of code plus data bytes,
     * worked out through PackageStatsInfo.
     */
    private static class PackageSizeObserver extends IPackageStatsObserver.Stub {
        private long totalSize;
        CountDownLatch latch = new CountDownLatch(1);

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public long getTotalSize() {
            return this.totalSize;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            if (succeeded) {
                PackageStatsInfo packageStatsInfo = new PackageStatsInfo();
                // External code includes OBB files, and external data includes media.
                long externalCodeSize = pStats.externalCodeSize + pStats.externalObbSize;
                long externalDataSize = pStats.externalDataSize + pStats.externalMediaSize;
                long externalCacheSize = pStats.externalCacheSize;

                packageStatsInfo.packageName = pStats.packageName;
                packageStatsInfo.cacheSize = pStats.cacheSize;
                packageStatsInfo.codeSize = pStats.codeSize;
                packageStatsInfo.dataSize = pStats.dataSize;
                packageStatsInfo.externalCodeSize = externalCodeSize;
                // externalDataSize also takes in external cache, while the external cache is kept
                // alone in externalCacheSize.
                packageStatsInfo.externalDataSize = externalDataSize + externalCacheSize;
                packageStatsInfo.externalCacheSize = externalCacheSize;

                packageStatsInfo.totalCodeSize = packageStatsInfo.computeTotalCodeSize(pStats);
                packageStatsInfo.totalDataSize = packageStatsInfo.computeTotalDataSize(pStats);

                // The total is the sum of the two computed totals; a failed query leaves it at 0.
                this.setTotalSize(packageStatsInfo.totalCodeSize + packageStatsInfo.totalDataSize);
            }

            // Counted down outside the success branch so a failed query still releases the waiting
            // caller.
            latch.countDown();
        }

        public void await() throws InterruptedException {
            latch.await();
        }
    }
}
