/*
 * Runs junk scans and rule-data updates through a cleaning service in another package, which is
 * bound by intent action. Both startScan and update call init to bind the service. When the
 * connection arrives, MyServiceConnection initialises the remote cleaner with the device locale
 * and network access off, then hands it (or null on failure) to a per-call ServiceStatusListener.
 * A scan submits one executor task per requested type; results come back through
 * MyCMTypeScanListener, and a shared atomic counter of unfinished types triggers a single finish
 * report and unbind when it reaches zero. An update chains an update check into a data download
 * through MyUpdateCallBack, which reports one result and unbinds.
 */
package com.miui.optimizecenter.manager.engine.cm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import filter.ScanFilter;

import com.alterel.sdk.ICmSdkUpdateCallback;
import com.alterel.sdk.IKSCleaner;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.cm.callbacks.AdDirScanCallBack;
import com.miui.optimizecenter.manager.engine.cm.callbacks.BigFileScanCallBack;
import com.miui.optimizecenter.manager.engine.cm.callbacks.CMTypeScanListener;
import com.miui.optimizecenter.manager.engine.cm.callbacks.CacheDirScanCallBack;
import com.miui.optimizecenter.manager.engine.cm.callbacks.ResidualScanCallBack;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.EmptyDirModel;

import request.CleanRequest;
import request.ScanTypeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import util.CleanTaskManager;
import util.DebugLog;
import util.NetworkAccessPolicy;
import util.ServiceBinder;
import util.VersionHelper;

import whitelist.WhiteListManager;

import executor.TaskExecutor;

import initializer.CleanMasterInitializer;

/**
 * Each instance serves one scan or update run: the finished and released flags are set once and
 * never reset, so a second run on the same object would not report finishing or unbind again.
 */
public class CmEngine extends AbsEngine {
        private static final String CLEAN_SERVICE_ACTION = "com.alterel.action.sdk.CleanService";
        private static final String CLEAN_SERVICE_PACKAGE = "com.miui.alterel";
        private static final String TAG = "CmEngine";
        /**
         * Null when built with the one-argument constructor; every forwarding path checks it
         * before use.
         */
        private EngineScanListener mEngineScanListener;
        /**
         * Created lazily under emptyDirLock by the first unfiltered zero-size result, then
         * reported once, when the scan finishes without cancellation.
         */
        private EmptyDirModel mEmptyDirModel;
        private MyServiceConnection mServiceConnection;
        private MyUpdateCallBack mUpdateCallBack;
        /**
         * Count of scan types that have not yet reported finishing; startScan sets it to the
         * request's type count and each onTypeScanFinished decrements it.
         */
        private AtomicInteger mTaskCount = new AtomicInteger();
        /**
         * Volatile because cancelScan and the disconnect path write it while executor and binder
         * threads read it.
         */
        private volatile boolean mIsCanceled = false;
        private CMTypeScanListener mCMTypeScanListener = new MyCMTypeScanListener();
        private Object mReleaseLock = new Object();
        private Object mFinishLock = new Object();
        /**
         * Guarded by mReleaseLock so concurrent finish and update paths unbind only once.
         */
        private boolean mIsRelease = false;
        /**
         * Guarded by mFinishLock; once true, no further finish or cancel callback is sent.
         */
        private boolean mIsFinished = false;
        private Object emptyDirLock = new Object();
        /**
         * Tag of the ad-folder scan callback, passed to CleanTaskManager on cancel; stays -1 until
         * an ad scan has started.
         */
        private volatile int mAdTag = -1;

        /**
         * Receives the outcome of one binding; onServiceConnected gets null when the remote
         * initialisation threw.
         */
        public interface ServiceStatusListener {
            void onServiceConnected(IKSCleaner mIKSCleaner);

            void onServiceDisconnected();
        }

        private class MyServiceConnection implements android.content.ServiceConnection {
            private ServiceStatusListener mServiceStatusListener;

            public MyServiceConnection(
                    ServiceStatusListener serviceStatusListener
            ) {
                mServiceStatusListener = serviceStatusListener;
            }

            @Override
            public void onServiceConnected(
                    ComponentName componentName,
                    IBinder iBinder
            ) {
                Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " onServiceConnected");

                // Wraps the raw binder in the generated interface so the remote methods below can
                // be called.
                IKSCleaner mIksCleaner = IKSCleaner.Stub.asInterface(iBinder);

                // The local initializer runs first, and network access is switched off before the
                // remote init with language and country.
                try {
                    Locale l = getContext().getResources().getConfiguration().locale;
                    CleanMasterInitializer.init(getContext());
                    mIksCleaner.SetEnableNetworkAccess(false);
                    mIksCleaner.init(l.getLanguage(), l.getCountry());
                    Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " init success");
                } catch (Exception e) {
                    Log.e(TAG, "CmEngine " + CmEngine.this.hashCode() + " init failed", e);
                    // A null cleaner tells the listener that init failed: a scan then quits and an
                    // update reports status 2.
                    mIksCleaner = null;
                }

                // The listener is called on the thread that delivers the connection, after init
                // has finished or failed.
                if (mServiceStatusListener != null) {
                    mServiceStatusListener.onServiceConnected(mIksCleaner);
                }
            }

            @Override
            public void onServiceDisconnected(
                    ComponentName componentName
            ) {
                Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " onServiceDisconnected");
                if (mServiceStatusListener != null) {
                    mServiceStatusListener.onServiceDisconnected();
                }
            }


        }


        public CmEngine(Context context) {
            super(context);
        }

        public CmEngine(Context context, EngineScanListener scanListener) {
            super(context);
            mEngineScanListener = scanListener;
        }


        /**
         * Each call creates a new connection object, replacing the previous one; release later
         * unbinds whichever connection is current.
         */
        private void init(ServiceStatusListener listener) {
            mServiceConnection = new MyServiceConnection(listener);
            Log.i(TAG, "CmEngine " + hashCode() + " init");
            Context context = getContext();
            Intent serviceIntent = new Intent(CLEAN_SERVICE_ACTION);
            serviceIntent.setPackage(CLEAN_SERVICE_PACKAGE);
            // If binding is refused, the disconnect path runs at once on the calling thread: a
            // scan reports itself canceled and an update reports status 2.
            if (!ServiceBinder.bind(context, serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                listener.onServiceDisconnected();
            }

        }

        /**
         * Converts a request range into the mask passed to the cache and residual scans. For
         * example, SCAN_RANGE_ADVANCED or SCAN_RANGE_SUPERPOWER give 3, and any other range gives
         * 1.
         */
        private int mappedToCMMask(
                CleanRequest.ScanRange range
        ) {
            int result = 1;
            switch (range) {
                case SCAN_RANGE_SUPERPOWER:
                case SCAN_RANGE_ADVANCED:
                    result = 3;
                    break;
                default:
                    break;
            }
            return result;
        }

        /**
         * Sends the single terminal callback. After a cancel, only onScanCanceled is sent and any
         * gathered empty-folder entry is dropped. Otherwise the empty-folder entry goes out first
         * as type 2 under "pkg_empty_folder", then onScanFinished. With no listener, the flag
         * stays false.
         */
        private void notifyScanFinished() {
            synchronized (mFinishLock) {
                if (!mIsFinished && mEngineScanListener != null) {
                    Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " scan finished");
                    if (mIsCanceled) {
                        mEngineScanListener.onScanCanceled(CmEngine.this);
                    } else {

                        if (mEmptyDirModel != null) {
                            mEngineScanListener.onTargetScan(
                                    CmEngine.this,
                                    2,
                                    "pkg_empty_folder",
                                    mEmptyDirModel
                            );
                        }
                        mEngineScanListener.onScanFinished(CmEngine.this);
                    }
                    mIsFinished = true;
                }
            }

        }

        /**
         * Called once per finished type; only the call that takes the count to zero reports and
         * unbinds. For example, with three types the count goes 2, 1, 0, and the third call
         * finishes the scan.
         */
        private void verifyAlreadyFinish() {
            if (mTaskCount.decrementAndGet() == 0) {
                notifyScanFinished();
                release();
            }
        }

        /**
         * The flag is set before notifying, so notifyScanFinished takes the cancel branch; later
         * per-type callbacks then stop forwarding results.
         */
        @Override
        public void cancelScan() {
            Log.i(TAG, "CmEngine " + hashCode() + " try cancel");
            mIsCanceled = true;
            notifyScanFinished();
            // If no ad scan has started yet, the tag passed here is still -1.
            CleanTaskManager.getInstance().cancelTask(mAdTag);
        }

        /**
         * Copies the package whitelist into an array, the form the remote cache scan takes.
         */
        public String[] getPackageWhiteList() {
            List<String> list = WhiteListManager.getInstance(getContext()).getPackageList();
            return list.toArray(new String[list.size()]);
        }

        /**
         * Same conversion for the path whitelist of one scan type; the residual scan asks for type
         * 2.
         */
        public String[] getPathWhiteList(
                int scanType
        ) {
            List<String> list = WhiteListManager.getInstance(getContext()).getPathList(scanType);
            String[] result = new String[list.size()];
            list.toArray(result);
            return result;

        }

        /**
         * Idempotent under the lock; it is reached from the finish count, the init-error path and
         * the update result, but unbinds only once.
         */
        public void release() {
            synchronized (mReleaseLock) {
                if (!mIsRelease) {
                    Log.i(TAG, "CmEngine " + hashCode() + " release");
                    getContext().unbindService(mServiceConnection);
                    mIsRelease = true;
                }
            }

        }

        @Override
        public void startScan(
                final CleanRequest cleanRequest
        ) {
            // The timing covers only the bind request, because scanning and binding finish
            // asynchronously.
            final long profileStart = System.currentTimeMillis();

            init(new ServiceStatusListener() {
                @Override
                public void onServiceConnected(
                        final IKSCleaner mIKSCleaner
                ) {

                    // A null cleaner (failed init) or a cancel that arrived before the connection
                    // sends the scan down the quit path instead.
                    if (mIKSCleaner != null && !mIsCanceled) {
                        if (mEngineScanListener != null) {
                            mEngineScanListener.onScanStarted(CmEngine.this);
                        }
                        Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " start scan");
                        HashMap<Integer, CleanRequest.ScanRange> map = cleanRequest.getTypeMap();
                        // The count is set before any task is submitted, so a type that finishes
                        // quickly cannot bring it to zero while other types are still queued.
                        mTaskCount.getAndSet(map.size());
                        // Each requested type gets its own executor task, so the remote scans can
                        // run concurrently and share one listener.
                        for (final Map.Entry<Integer, CleanRequest.ScanRange> entry : map.entrySet()) {
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Computed from this entry's range; only the two cache
                                    // branches and the residual branch use it.
                                    int cmTypeMask = mappedToCMMask(entry.getValue());
                                    try {
                                        // Each key that is handled marks its type as started, then
                                        // calls the matching remote scan with a callback that
                                        // reports to the shared listener.
                                        if (entry.getKey() == 4096) {
                                            mCMTypeScanListener.onTypeScanStarted(entry.getKey());
                                            mIKSCleaner.scanBigFile(
                                                    new BigFileScanCallBack(getContext(), mCMTypeScanListener)
                                            );

                                        } else if (entry.getKey() == 1) {
                                            mCMTypeScanListener.onTypeScanStarted(entry.getKey());
                                            String[] pkgWhiteList = getPackageWhiteList();
                                            // The callback is built with type 1, so its results
                                            // carry that type; key 2048 below makes the same
                                            // remote call but tags results 2048.
                                            mIKSCleaner.scanCacheForWhite(
                                                    cmTypeMask,
                                                    new CacheDirScanCallBack(
                                                            getContext(),
                                                            1,
                                                            mCMTypeScanListener
                                                    ),
                                                    pkgWhiteList
                                            );
                                        } else if (entry.getKey() == 2) {
                                            mCMTypeScanListener.onTypeScanStarted(entry.getKey());
                                            String[] wl = getPathWhiteList(2);
                                            mIKSCleaner.scanResidualForWhite(
                                                    cmTypeMask,
                                                    new ResidualScanCallBack(mCMTypeScanListener),
                                                    wl
                                            );

                                        } else if (entry.getKey() == 8) {
                                            mCMTypeScanListener.onTypeScanStarted(entry.getKey());
                                            AdDirScanCallBack cb = new AdDirScanCallBack(mCMTypeScanListener);
                                            // The tag is stored before the remote call starts, so
                                            // a cancel during the ad scan can reach its task.
                                            mAdTag = cb.getTag();
                                            mIKSCleaner.scanAdDir(cb);

                                        } else if (entry.getKey() == 2048) {
                                            mCMTypeScanListener.onTypeScanStarted(entry.getKey());
                                            String[] systemWhiteList = getPackageWhiteList();
                                            mIKSCleaner.scanCacheForWhite(
                                                    cmTypeMask,
                                                    new CacheDirScanCallBack(
                                                            getContext(),
                                                            2048,
                                                            mCMTypeScanListener
                                                    ),
                                                    systemWhiteList
                                            );
                                        }
                                    } catch (Exception e) {
                                        // A failed remote call still marks its type finished, so
                                        // the counter can still reach zero and the binding is
                                        // released.
                                        if (mCMTypeScanListener != null) {
                                            mCMTypeScanListener.onTypeScanFinished(entry.getKey());
                                        }

                                    }
                                }
                            });

                        }
                    } else {
                        Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " init error quit scan");
                        // The quit path finishes and unbinds directly, without touching the type
                        // counter.
                        notifyScanFinished();
                        release();
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    // A lost connection during a scan counts as a cancel, so listeners get
                    // onScanCanceled; this path does not call release.
                    mIsCanceled = true;
                    notifyScanFinished();
                }
            });

            long profileUsingtime = System.currentTimeMillis() - profileStart;
            Log.i(TAG, "start scan usingtime :" + profileUsingtime);
        }

        /**
         * One shared instance receives results from every per-type callback on several threads,
         * and forwards them to the engine listener, tagged with this engine, until a cancel
         * occurs.
         */
        private class MyCMTypeScanListener implements CMTypeScanListener {

            @Override
            public boolean onScan(
                    int classType,
                    String title
            ) {
                if (!mIsCanceled && mEngineScanListener != null) {
                    mEngineScanListener.onScan(CmEngine.this, classType, title);
                }

                // Returns the cancel flag to the remote callback, so it reads true once the scan
                // has been canceled.
                return mIsCanceled;
            }

            @Override
            public void onTargetScan(
                    int type,
                    String path,
                    BaseAppUselessModel baseAppUselessModel
            ) {
                if (!mIsCanceled && mEngineScanListener != null) {
                    // Zero-size results that are not filtered are gathered into one empty-folder entry
                    if (baseAppUselessModel.getSize() == 0 &&
                            !ScanFilter.getInstance(getContext()).isFiltered(type, path)
                            ) {
                        // The lock keeps concurrent scan threads from creating two models or
                        // losing an update.
                        synchronized (emptyDirLock) {
                            if (mEmptyDirModel == null) {
                                mEmptyDirModel = new EmptyDirModel();
                                mEmptyDirModel.setName(getContext().getResources().getString(R.string.empty_dir_name));
                                mEmptyDirModel.setScanType(64);
                                mEmptyDirModel.setPath("pkg_empty_folder");
                                mEmptyDirModel.setIsAdviseDel(true);
                            }
                            // The size here counts merged entries, not bytes: three empty folders
                            // give a size of 3.
                            mEmptyDirModel.setSize(mEmptyDirModel.getSize() + 1);
                            mEmptyDirModel.addFiles(baseAppUselessModel.getFileList());

                        }
                    } else {
                        DebugLog.print(TAG,
                                "mScanType : " + type +
                                        "pkgName : " + baseAppUselessModel.getAppName() +
                                        baseAppUselessModel.getPackageName() +
                                        " , size : " + baseAppUselessModel.getSize() + " , path : " +
                                        path
                        );
                        // The size notice, with -1 and the delete-advice flag, is sent before the
                        // model itself.
                        mEngineScanListener.onTargetScanFileSize(CmEngine.this, type, path, baseAppUselessModel.getSize(), -1, baseAppUselessModel.isAdviseDel());
                        mEngineScanListener.onTargetScan(CmEngine.this, type, path, baseAppUselessModel);
                    }
                }
            }


            @Override
            public void onTypeScanFinished(
                    int type
            ) {
                Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " onTypeScanFinished scan type :" + ScanTypeUtils.getScanTypeName(type));
                if (!mIsCanceled && mEngineScanListener != null) {
                    mEngineScanListener.onTypeScanFinished(CmEngine.this, type);
                }
                // The decrement comes after forwarding, so this type's finish reaches the listener
                // before the engine-wide finish.
                verifyAlreadyFinish();
            }

            @Override
            public void onTypeScanStarted(
                    int type
            ) {
                Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " onTypeScanStarted scan type :" + ScanTypeUtils.getScanTypeName(type));
                if (!mIsCanceled && mEngineScanListener != null) {
                    mEngineScanListener.onTypeScanStarted(CmEngine.this, type);
                }
            }
        }

        @Override
        public void update(final EngineUpdateListener updateListener) {
            // Update runs the same bind-and-init steps as a scan, then hands the connected cleaner
            // to MyUpdateCallBack.
            init(new ServiceStatusListener() {
                @Override
                public void onServiceConnected(
                        final IKSCleaner mIKSCleaner
                ) {
                    // The callback is created even for a null cleaner, so the failure below can be
                    // reported through its once-only path, which also releases.
                    mUpdateCallBack = new MyUpdateCallBack(mIKSCleaner, updateListener);
                    if (mIKSCleaner != null) {
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {

                                Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " update");
                                try {
                                    // Network access follows the policy for updates, whereas
                                    // connection init always turns it off.
                                    mIKSCleaner.SetEnableNetworkAccess(NetworkAccessPolicy.isNetworkAccessEnabled(mContext));
                                    mIKSCleaner.StartUpdateCheck(mUpdateCallBack);
                                } catch (Exception e) {
                                    // Any remote failure while starting the check reports status 2
                                    // with error -1 and unbinds.
                                    mUpdateCallBack.notifyUndateFinished(2, -1);
                                }
                            }
                        });
                    } else {
                        Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " update quit whith unknow error");
                        mUpdateCallBack.notifyUndateFinished(2, -1);
                    }

                }

                @Override
                public void onServiceDisconnected() {
                    // A lost or refused connection reports status 2 directly, bypassing the
                    // callback's once-only flag and without calling release.
                    updateListener.onUpdateFinished(CmEngine.this, 2, -1);
                }
            });


        }

        /**
         * Handles a two-step remote update: FinishUpdateCheck either ends the update or starts the
         * data download, and FinishUpdateData ends it.
         */
        private class MyUpdateCallBack extends ICmSdkUpdateCallback.Stub {
            private IKSCleaner mIksCleaner;
            /**
             * Set by the first report so later calls neither notify again nor release again.
             */
            private boolean updateFinished = false;
            private EngineUpdateListener mListener;

            public MyUpdateCallBack(
                    IKSCleaner iksCleaner,
                    EngineUpdateListener listener
            ) {
                mIksCleaner = iksCleaner;
                mListener = listener;
            }

            /**
             * Statuses used here are 0 after a successful data update, 3 when nothing needs
             * updating, and 2 on failure; the error number is -500 for remote error 3 and -1
             * otherwise.
             */
            private void notifyUndateFinished(
                    int status,
                    int errorNo
            ) {
                if (!updateFinished) {
                    updateFinished = true;
                    if (mListener != null) {
                        mListener.onUpdateFinished(CmEngine.this, status, errorNo);
                    }
                    release();
                }
            }

            @Override
            public void FinishUpdateCheck(
                    int error,
                    long totalSize,
                    String version
            ) {

                Log.i(
                        TAG,
                        "FinishUpdateCheck: CmEngine=" + CmEngine.this.hashCode() + "  errorCode=" + error + "  size=" + totalSize + "  v="
                                                 + version
                );

                // Error 0 with a total size of 0 means nothing to download (status 3). A non-zero
                // size starts the data download and sends no report yet. Error 1 gives 3, error 3
                // gives 2 with -500, and every other error gives 2 with -1.
                switch (error) {
                    case 0:
                        if (totalSize == 0) {
                            notifyUndateFinished(3, -1);
                        } else if (mIksCleaner != null) {
                            try {
                                mIksCleaner.StartUpdateData();
                            } catch (Exception e) {
                                Log.e(TAG, "FinishUpdateCheck Error: " + e);
                                notifyUndateFinished(2, -1);
                            }
                        } else {
                            notifyUndateFinished(2, -1);
                        }
                        break;
                    case 1:
                        notifyUndateFinished(3, -1);
                        break;
                    case 3:
                        notifyUndateFinished(2, -500);
                        // The once-only flag is already set by the call above, so this call sends
                        // nothing.
                        notifyUndateFinished(2, -1);
                        break;
                    case 2:
                        notifyUndateFinished(2, -1);
                        break;
                    case 4:
                        notifyUndateFinished(2, -1);
                        break;
                    default:
                        notifyUndateFinished(2, -1);
                }
                // Only failed or no-update checks are recorded here; a check that starts a
                // download is recorded in FinishUpdateData.
                if (error != 0)
                    AlteRelStatHelper.DbUpdate.recordEngineUpgradeResult(
                            VersionHelper.getCurrentVersion(getContext()),
                            String.valueOf(error),
                            true
                    );
            }

            @Override
            public void FinishUpdateData(
                    int error
            ) {
                Log.i(TAG, "CmEngine " + CmEngine.this.hashCode() + " FinishUpdate Data errorCode :" + error);
                // Every data-update outcome is recorded, including success, before the result is
                // reported.
                AlteRelStatHelper.DbUpdate.recordEngineUpgradeResult(
                        VersionHelper.getCurrentVersion(getContext()),
                        String.valueOf(error),
                        true
                );
                // Error 0 is the only case that reports status 0; error 3 maps to -500, and every
                // other error to -1.
                switch (error) {
                    case 0:
                        notifyUndateFinished(0, -1);
                        break;
                    case 3:
                        notifyUndateFinished(2, -500);
                        break;
                    default:
                        notifyUndateFinished(2, -1);
                        break;
                }
            }
    }
}
