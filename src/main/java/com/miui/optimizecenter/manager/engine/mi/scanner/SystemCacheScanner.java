/*
 * Scans installed packages for cache that the system reports but the cache-size provider does not,
 * and reports each such package to the scan listener as one item under type 4. It skips packages
 * named by any running process, system apps and device-lock apps. The start event is sent first,
 * and the finish event is always sent from the finally block, even after an exception or a cancel.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.miui.optimizecenter.common.appcache.AppCacheManager;
import com.miui.optimizecenter.manager.models.AppDataModel;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import cachesize.CacheSizeProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util2.DebugLogger;
import app.util2.DeviceLockUtils;

import app.clean2.StorageStatsUtils;

public class SystemCacheScanner extends AbsScanner {
    private static final String SYSTEM_CACHE_ROOT_PATH = "system_cache :";
    private static final String TAG = "SystemCacheScanner";
    /**
     * Threshold in bytes, 1024 * 1024 = 1048576. A package's cache must exceed it strictly, so a
     * cache of exactly 1048576 bytes is not reported.
     */
    private static final long MIN_CACHE_SIZE = 1024 * 1024;

    public SystemCacheScanner(Context context, ScanListener l) {
        super(context, l);
    }

    @Override
    public void startScan() {
        if (mScanListener != null) {
            mScanListener.onTypeScanStarted(4);
        }
        try {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Holds every package named by any running process; a package shared by several
            // processes is stored once.
            Set<String> running = new HashSet<>();
            List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                running.addAll(Arrays.asList(processInfo.pkgList));
            }
            List<PackageInfo> packageInfos = AppCacheManager.getInstance(getContext()).getInstalledPackages();
            PackageManager pm = getContext().getPackageManager();
            CacheSizeProvider cacheSizeProvider = CacheSizeProvider.getInstance(getContext());
            for (PackageInfo packageInfo : packageInfos) {
                if (running.contains(packageInfo.packageName)) {
                    DebugLogger.logDebug(TAG, "whiteList : " + packageInfo.packageName);
                } else if ((packageInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
                    DebugLogger.logDebug(TAG, "systemApp : " + packageInfo.packageName);
                } else if (DeviceLockUtils.isDeviceLockApp(getContext(), packageInfo.packageName)) {
                    DebugLogger.logDebug(TAG, "deviceLockApp : " + packageInfo.packageName);
                } else {
                    // Cancel is checked only for packages that pass the three filters, so skipped
                    // packages never stop the loop; breaking here still runs the finally block.
                    if (mIsCanceled) {
                        break;
                    }
                    if (mScanListener != null) {
                        mScanListener.onScan(4, packageInfo.packageName);
                    }
                    long packageCacheSize = StorageStatsUtils.getCacheBytes(getContext(), pm, packageInfo.applicationInfo);
                    long cacheSize = cacheSizeProvider.getCacheSize(packageInfo.packageName);
                    // A package is reported only when its system cache exceeds the threshold and
                    // the provider returns zero for it. For example, 5242880 bytes with the
                    // provider at 0 is reported, while the same size with the provider at 4096 is
                    // not.
                    if (packageCacheSize > MIN_CACHE_SIZE && cacheSize == 0) {
                        BaseAppUselessModel app = new AppDataModel();
                        app.setName(getContext().getString(2131820732));
                        app.setPackageName(packageInfo.packageName);
                        // The path is the prefix followed by the package name, and it is also the
                        // key passed to onTargetScan.
                        app.setPath(SYSTEM_CACHE_ROOT_PATH + packageInfo.packageName);
                        app.setScanType(4);
                        app.setIsAdviseDel(true);
                        app.setSize(packageCacheSize);
                        DebugLogger.logDebug(TAG, "packageInfo.packageName : " + packageInfo.packageName + " , packageCacheSize : " + packageCacheSize);
                        mScanListener.onTargetScan(4, app.getPath(), app);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the whole scan at that point, and items already reported stay
            // reported.
            Log.e(TAG, "system cache scan error ", e);
        } finally {
            if (mScanListener != null) {
                mScanListener.onTypeScanFinished(4);
            }
        }
    }
}
