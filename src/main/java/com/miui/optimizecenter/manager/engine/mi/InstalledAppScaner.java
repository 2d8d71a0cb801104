/*
 * Scans installed non-system apps on its own thread, asks the package manager for each app's
 * storage stats, and reports each result as an InstalledAppModel with sizes and last-used time.
 * Stats arrive asynchronously through mStatsObserver, so completion is tracked with two counters
 * and a query-done flag guarded by the scanner's monitor. When the counters meet, a message to a
 * private HandlerThread runs verifyAlreadyFinish. That method sends the finish or cancel events,
 * quits the thread and clears the listener, so later messages send nothing. Call scan only once,
 * since it starts this Thread.
 */
package com.miui.optimizecenter.manager.engine.mi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.miui.optimizecenter.common.appcache.AppCacheManager;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.uselessmodel.InstalledAppModel;
import com.miui.optimizecenter.util.PkgSizeStats;
import com.miui.optimizecenter.whitelist.InternalWhiteList;
import com.miui.optimizecenter.whitelist.WhiteListType;
import com.miui.support.content.pm.PackageManagerCompat;
import com.miui.support.usage.PkgUsageStatsCompat;

import java.util.List;
import java.util.Map;

/**
 * 已安装应用程序的扫描器
 */
public class InstalledAppScaner extends Thread {
    private static final String TAG = "InstalledAppScaner";
    private AbsEngine.OnCleanEngineScanListener listener;
    private int scanType;
    private boolean cancel = false;
    private int mTotalAppCount;
    private int mScannedAppCount;
    private boolean mQueryDone;
    private PackageManager mPm;
    /**
     * Started in the constructor, so each instance owns a running thread until verifyAlreadyFinish
     * quits it.
     */
    private final HandlerThread mHandlerThread;
    private PkgUsageStatsCompat mPkgUsageStatsHelper;
    private Map<String, Long> mloadAllPackageUsageStats;
    private static final long SCAN_LOCK_TIME = 5000L;
    private Context mContext;
    private Handler mHandler;

    /**
     * Called once per queried package on a binder thread. Every call counts toward
     * mScannedAppCount, and once the query loop is done the one that reaches mTotalAppCount
     * triggers completion.
     */
    private final IPackageStatsObserver.Stub mStatsObserver = new IPackageStatsObserver.Stub() {

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
            if (!cancel) {
                if (listener != null) {
                    InstalledAppModel model = new InstalledAppModel();
                    model.setPackageName(stats.packageName);
                    long lastTimeUsed = -1;
                    // Packages missing from the usage map keep -1, and any time at or below the
                    // fixed cutoff is also stored as -1, so -1 means there is no usable last-use
                    // time.
                    if (mloadAllPackageUsageStats.containsKey(stats.packageName)) {
                        lastTimeUsed = mloadAllPackageUsageStats.get(stats.packageName);
                    }
                    if (lastTimeUsed <= 1262275200000L) {
                        model.setLastTimeUsed(-1);
                    } else {
                        model.setLastTimeUsed(lastTimeUsed);
                    }
                    PkgSizeStats sizeStats = new PkgSizeStats();
                    // External data includes the external cache, so those cache bytes also appear
                    // inside externalDataSize.
                    long externalCodeSize = stats.externalCodeSize + stats.externalObbSize;
                    long externalDataSize = stats.externalDataSize + stats.externalMediaSize + stats.externalCacheSize;
                    sizeStats.packageName = stats.packageName;
                    sizeStats.cacheSize = stats.cacheSize;
                    sizeStats.codeSize = stats.codeSize;
                    sizeStats.dataSize = stats.dataSize;
                    sizeStats.externalCodeSize = externalCodeSize;
                    sizeStats.externalDataSize = externalDataSize;
                    sizeStats.externalCacheSize = stats.externalCacheSize;
                    sizeStats.internalSize = sizeStats.getTotalInternalSize(stats);
                    sizeStats.externalSize = sizeStats.getTotalExternalSize(stats);
                    model.setScanType(scanType);
                    model.setSizeStats(sizeStats);
                    model.setSize(sizeStats.internalSize + sizeStats.externalSize);
                    listener.onTargetScan(scanType, stats.packageName,
                            model);
                }
                // The lock keeps this count and mQueryDone consistent with the final check in run,
                // which uses the same monitor on another thread.
                synchronized (InstalledAppScaner.this) {
                    ++mScannedAppCount;
                    if (mQueryDone && mScannedAppCount == mTotalAppCount) {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            } else {
                // While cancelled, each callback posts a finish message without counting; the
                // first message clears the listener, so the rest report nothing.
                mHandler.sendEmptyMessage(1);
            }

        }
    };

    public InstalledAppScaner(Context context, int scanType,
                              AbsEngine.OnCleanEngineScanListener listener) {
        this.listener = listener;
        this.scanType = scanType;
        mPm = context.getPackageManager();
        mPkgUsageStatsHelper = PkgUsageStatsCompat.getInstance(context);
        mHandlerThread = new HandlerThread("installedscanner");
        mHandlerThread.start();
        mContext = context;
        // Every message, whatever its what value, runs verifyAlreadyFinish on the handler thread,
        // so the finish events reach the listener from that thread.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                verifyAlreadyFinish();
            }
        };
    }

    @Override
    public void run() {
        if (null != listener) {
            listener.onScanStarted();
            listener.onTypeScanStarted(scanType);
        }

        synchronized (this) {
            mTotalAppCount = 0;
            mScannedAppCount = 0;
            mQueryDone = false;
        }
        try {
            mloadAllPackageUsageStats = mPkgUsageStatsHelper
                    .loadAllPackageUsageStats();
            List<PackageInfo> packageInfos = AppCacheManager.getInstance(mContext).getInstalledPkgList();
            for (PackageInfo packageInfo : packageInfos) {
                // Only packages that are neither hidden by the built-in package-name list nor
                // flagged FLAG_SYSTEM are counted and queried.
                if (!InternalWhiteList.inHidePath(packageInfo.packageName, WhiteListType.PKG_NAME) && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    // Cancelling here returns before mQueryDone is set, so only the finally block
                    // or later observer callbacks can send the finish message.
                    if (cancel) {
                        return;
                    }
                    ++mTotalAppCount;
                    if (null != listener) {
                        listener.onScan(scanType, packageInfo.packageName);
                    }
                    try {
                        PackageManagerCompat.getPackageSizeInfo(mPm,
                                packageInfo.packageName, mStatsObserver);
                    } catch (Exception e) {
                        // A query that throws still counts as scanned, so the counters can meet
                        // without a callback for that package.
                        synchronized (this) {
                            ++mScannedAppCount;
                        }
                    }
                }

            }
            synchronized (this) {
                mQueryDone = true;
                // Covers callbacks that all returned before the loop ended, since none of them saw
                // mQueryDone set.
                if (mScannedAppCount == mTotalAppCount) {
                    mHandler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // With no eligible package no callback ever arrives, so the finish message is sent
            // here; this also covers an exception thrown before any package was counted.
            if (0 == mTotalAppCount) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    public void cancel() {
        cancel = true;
    }

    public void scan() {
        this.start();
    }

    private void verifyAlreadyFinish() {
        // quitSafely lets messages already queued finish and then stops the looper; later sends to
        // this handler are dropped.
        mHandlerThread.quitSafely();
        if (null != listener) {
            listener.onTypeScanFinished(scanType, cancel);
            if (cancel) {
                listener.onScanCanceled();
            } else {
                listener.onScanFinished();
            }
            listener = null;
        }
    }

}
