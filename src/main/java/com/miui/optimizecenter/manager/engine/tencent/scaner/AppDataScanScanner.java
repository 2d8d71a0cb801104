/*
 * Runs an app-data rubbish scan through CleanManager and turns each found entry into a
 * BaseAppUselessModel for the listener. startScan waits on a class-wide lock until no other
 * instance holds the running slot. It then starts easyScan with the whitelist packages for its
 * scan type, takes the slot and calls scanDisk, while the inner ScanTaskCallBack receives progress
 * and results. The finished, error and canceled callbacks each report the finish and release the
 * slot, waking waiting instances. cancel() sets a flag the callbacks check, and reports the finish
 * at once if no directory progress has arrived yet.
 */
package com.miui.optimizecenter.manager.engine.tencent.scaner;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util2.PackageUtils;

import whitelist.PackageWhiteListManager;

import pelmelix.fg.module.cleanV2.CleanManager;
import pelmelix.fg.module.cleanV2.IScanTaskCallBack;
import pelmelix.fg.module.cleanV2.RubbishEntity;
import pelmelix.fg.module.cleanV2.RubbishHolder;

public class AppDataScanScanner extends AbsTencentScanner {

    private static final String TAG = "AppDataScanScanner";
    private Context mContext;

    private int mScanType;
    /**
     * Holds the same listener as the base field; notifyScanFinished uses the base copy, the
     * callbacks use this one.
     */
    private TencentScanListener mScanListener;
    private volatile boolean mIsCanceled = false;
    /**
     * Becomes true on the first directory event seen while not canceled; cancel() uses it to
     * decide whether to report the finish itself.
     */
    private volatile boolean mIsScanStart = false;
    private static Object sAppDataScanLock = new Object();
    /**
     * Class-wide slot shared by all instances and guarded by sAppDataScanLock; true from easyScan
     * until a terminal callback calls notifyScanQuit.
     */
    private static boolean sIsAppDataScanRunning = false;
    ScanTaskCallBack mScanTaskCallBack = new ScanTaskCallBack();

    public AppDataScanScanner(CleanManager cleanManager, Context context, int scanTypes, TencentScanListener scanListener) {
        super(cleanManager, context, scanTypes, scanListener);
        this.mContext = context;
        this.mScanType = scanTypes;
        this.mScanListener = scanListener;
    }

    /**
     * Frees the slot without any scan ending, so a blocked startScan wakes and may proceed; no
     * listener is told anything.
     */
    public static void forceReset() {
        synchronized (sAppDataScanLock) {
            sIsAppDataScanRunning = false;
            sAppDataScanLock.notifyAll();
            Log.i(TAG, "forceReset: sIsAppDataScanRunning=false, notifyAll");
        }
    }

    private void notifyScanQuit() {
        synchronized (sAppDataScanLock) {
            sIsAppDataScanRunning = false;
            try {
                sAppDataScanLock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i(TAG, " : " + hashCode() + " quited");
    }

    @Override
    public void startScan() {
        // Set when the wait is interrupted or the scan cannot start; it decides between reporting
        // finish and running scanDisk.
        boolean mHasAppDataSubscanInterrupt = false;
        synchronized (sAppDataScanLock) {
            // Only one app data scan runs at a time; wait until the running one quits.
            while (sIsAppDataScanRunning) {
                try {
                    Log.i(TAG, TAG + " : " + hashCode() + " wait for appDatascan quit");
                    sAppDataScanLock.wait();
                    Log.i(TAG, TAG + " : " + hashCode() + " wake up wait for 500ms");
                    // Sleep is a language-level call that keeps the monitor, so other instances
                    // stay blocked for these 500 ms before the flag is rechecked.
                    Thread.currentThread().sleep(500);
                    Log.i(TAG, TAG + " : " + hashCode() + " restart");
                } catch (InterruptedException ex) {
                    // An interrupt ends the wait; the scan is then treated as canceled and finish
                    // is reported without taking the slot.
                    mHasAppDataSubscanInterrupt = true;
                    break;
                }
            }
            if (mHasAppDataSubscanInterrupt || null == mTmCleanManager || mIsCanceled) {
                mHasAppDataSubscanInterrupt = true;
                Log.i(TAG, "EasyScanScanner : " + hashCode() + " canceled");
            } else {
                Set<String> packageNames = new HashSet<>();
                packageNames.addAll(PackageWhiteListManager.getInstance(mContext).getPackagesForType(mScanType));
                boolean easyScanResult = mTmCleanManager.easyScan(mScanTaskCallBack, packageNames);
                // The slot is taken inside the same lock, so the next instance waits until this
                // scan's terminal callback releases it.
                sIsAppDataScanRunning = true;
                Log.i(TAG, "EasyScanScanner : " + hashCode() + " start scan 4 disk  " + easyScanResult);
            }
        }
        if (mHasAppDataSubscanInterrupt) {
            // Reports finish directly; the slot is left untouched because this scanner never
            // took it.
            notifyScanFinished();
        } else {
            if (mScanListener != null) {
                mScanListener.onTypeScanStarted(mScanType);
            }
            // Runs outside the lock; results arrive through mScanTaskCallBack.
            mTmCleanManager.scanDisk(mScanTaskCallBack, null);
        }
    }

    @Override
    public void cancel() {
        mIsCanceled = true;
        // With no directory progress yet, the finish is reported now; the later canceled callback
        // then finds the finished flag set and reports nothing more, but still frees the slot.
        if (!mIsScanStart) {
            notifyScanFinished();
        }
        Log.d(TAG, "AppDataScanScanner try cancel Scan");
        if (null != mTmCleanManager) {
            mTmCleanManager.cancelScan(2);
        }
    }

    class ScanTaskCallBack implements IScanTaskCallBack {
        /**
         * One callback object serves both easyScan and scanDisk for this scanner, so a path
         * reported by either is not reported again.
         */
        private final Set<String> mReportedPaths = new HashSet<>();

        @Override
        public void onScanStarted() {
            if (mIsCanceled) {
                Log.i(TAG, "AppDataScanScanner is canceled, so return!");
                return;
            }
            if (null != mScanListener) {
                mScanListener.onTypeScanStarted(mScanType);
            }
        }

        @Override
        public void onScanFinished(RubbishHolder rubbishHolder) {
            if (null != mScanListener) {
                mScanListener.onTypeScanFinished(mScanType);
                Log.d(TAG, "onScanFinished");
            }
            notifyScanFinished();
            notifyScanQuit();
        }

        @Override
        public void onScanError(int i, RubbishHolder rubbishHolder) {
            Log.i(TAG, "AppDataScanScanner : " + AppDataScanScanner.this.hashCode() + " onScanError code: " + i);
            notifyScanFinished();
            notifyScanQuit();
        }

        @Override
        public void onScanCanceled(RubbishHolder rubbishHolder) {
            Log.i(TAG, "AppDataScanScanner : " + AppDataScanScanner.this.hashCode() + " onScanCanceled");
            notifyScanFinished();
            notifyScanQuit();
        }

        @Override
        public void onDirectoryChange(String s, int i) {
            // The first event while not canceled marks the scan as started; after cancel, events
            // are no longer forwarded.
            if (!mIsCanceled) {
                mIsScanStart = true;
            }
            if (mIsScanStart && !mIsCanceled) {
                if (mScanListener != null ) {
                    mScanListener.onScan(mScanTypes, s);
                }
            }
        }

        @Override
        public void onRubbishFound(RubbishEntity rubbishEntity) {
            if (mIsCanceled) {
                return;
            }
            // Entries from two fixed packages and entries of size zero are dropped.
            if (("com.miui.cleaner".equals(rubbishEntity.getPackageName())) || ("com.miui.alterel".equals(rubbishEntity.getPackageName())) || 0L == rubbishEntity.getSize()) {
                return;
            }

            List<String> ret = rubbishEntity.getRubbishKey();
            List<String> abs = null;
            if ((null == ret) || (ret.isEmpty())) {
                return;
            }
            try {
                // The first rubbish key becomes both the model's path and the key used to drop
                // repeats.
                abs = new ArrayList<>(ret);
            } catch (Exception e) {
                return;
            }
            if (abs.isEmpty()) {
                return;
            }
            BaseAppUselessModel entity = new BaseAppUselessModel();
            // The model's scan type is fixed to 2048, not taken from mScanType.
            entity.setScanType(2048);
            entity.setPath(abs.get(0));
            entity.addFiles(abs);
            entity.setDesc(rubbishEntity.getDescription());
            entity.setPackageName(rubbishEntity.getPackageName());
            entity.setName(rubbishEntity.getDescription());
            entity.setSize(rubbishEntity.getSize());
            // The model is built before this check, but entries with a null, empty or uninstalled
            // package are dropped here, so only installed apps' data reaches the listener.
            if (!((rubbishEntity.getPackageName() != null) && (!rubbishEntity.getPackageName().isEmpty()) && (PackageUtils.isPackageInstalled(mContext, rubbishEntity.getPackageName())))) {
                return;
            }
            entity.setIsSupportWhiteList(true);
            // One suggestion flag sets both the delete advice and the default checked state.
            entity.setIsAdviseDel(rubbishEntity.isSuggest());
            entity.setIsChecked(rubbishEntity.isSuggest());
            entity.setAppName(rubbishEntity.getAppName());

            String path = abs.get(0);
            // add returns false for a repeated path, so each first path is reported once; the path
            // is recorded even when the listener is null.
            if (mReportedPaths.add(path) && mScanListener != null) {
                mScanListener.onTargetScan(mScanType, path, entity);
            }
        }
    }
}
