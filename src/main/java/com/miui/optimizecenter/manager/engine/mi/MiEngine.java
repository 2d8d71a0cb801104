/*
 * Runs one cleanup scan by turning each requested scan type into an AbsScanner, starting them all
 * on TaskExecutor, and relaying their callbacks to a single EngineScanListener with this engine as
 * the source. startScan must run first, because it sets the scanner total that the finish count is
 * compared against. Scanner threads report through MyScanListener. Each type that finishes raises
 * an atomic counter, and the finish that reaches the total fires the final callback and clears the
 * scanner list. cancelScan shares the volatile cancel flag and the once-only finish guard with
 * that path, so onScanCanceled or onScanFinished is delivered at most once.
 */
package com.miui.optimizecenter.manager.engine.mi;

import android.content.Context;
import android.util.Log;

import com.galrator.common.GalraTorContext;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.mi.scanner.AbsScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.AdditonDirScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.ApkScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.AppCleanScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.EmptyDirScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.FastScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.InstallAppScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.JunkFileScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.LargeFileScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.MemoryScannerV2;
import com.miui.optimizecenter.manager.engine.mi.scanner.SystemCacheScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.SystemLogScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.VideoCleanScanner;
import com.miui.optimizecenter.manager.engine.mi.scanner.VideoScanner;
import com.miui.optimizecenter.manager.models.AppNameCache;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import scan.ScanOptions;
import scan.ScanTask;

import app.clean2.TaskExecutor;

import app.util2.MiuiPrivacyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class MiEngine extends AbsEngine {
    private static final String TAG = "MiEngine";

    /**
     * Volatile because cancelScan sets it on the caller's thread while MyScanListener reads it on
     * scanner threads; once set, most relayed callbacks are dropped.
     */
    private volatile boolean mIsCanceled = false;

    //count of scanners that have finished
    private AtomicInteger mFinishedScannedCount = new AtomicInteger();

    /**
     * Number of type-finished callbacks to wait for; startScan sets it to the number of requested
     * types, including types that share one FastScanner.
     */
    private int mScanCount = 0;

    /**
     * Also used as the lock for building, cancelling and clearing the scanners, so cancelScan
     * cannot iterate while startScan is still adding to it.
     */
    private final List<AbsScanner> mRunningScanner = new ArrayList<>();

    private EngineScanListener mEngineScanListener;
    private AbsScanner.ScanListener mScanListener = new MyScanListener();


    /**
     * Without a listener every relayed callback is dropped, and notifyScanFinished never marks the
     * scan finished.
     */
    public MiEngine(Context context) {
        super(context);
    }

    public MiEngine(Context context, EngineScanListener listener) {
        super(context);
        mEngineScanListener = listener;
    }


    /**
     * Single listener shared by all scanners of this engine, so its methods run on several
     * executor threads at once; each forwards to the engine listener only while not cancelled,
     * except as noted below.
     */
    private class MyScanListener implements AbsScanner.ScanListener {

        @Override
        public void onTypeScanStarted(int type) {
            Log.i(TAG, "MiEngine " + MiEngine.this.hashCode() + " onTypeScanStarted :" + ScanTask.getScanTypeName(type));
            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onTypeScanStarted(MiEngine.this, type);
            }
        }

        @Override
        public void onProgress(int type, int progress) {
            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onProgress(MiEngine.this, type, progress);
            }
        }

        @Override
        public boolean onScan(int type, String filePath) {
            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onScan(MiEngine.this, type, filePath);
            }
            // The result is always false, whatever the engine listener does with the path.
            return false;
        }


        @Override
        public void onTargetScan(int type, String filePath, BaseAppUselessModel result) {
            // Types 4, 1024 and 512 come from SystemCacheScanner, AdditonDirScanner and
            // InstallAppScanner in startScan; the display name is looked up from the package name
            // even after cancellation.
            if (type == 4
                    || type == 1024
                    || type == 512) {
                result.setAppName(AppNameCache.getInstance().
                        getAppName(mContext, result.getPackageName()));
            }
            if (!mIsCanceled && mEngineScanListener != null) {
                // The size is reported first, with -1 in the count slot, and then the full result
                // object.
                mEngineScanListener.onTargetScanFileSize(MiEngine.this, type, filePath,
                        result.getSize(), -1, result.isAdviseDel());
                mEngineScanListener.onTargetScan(MiEngine.this, type, filePath, result);
            }
        }

        @Override
        public void onTargetScan2(int type, String filePath, BaseAppUselessModel result) {
            // Unlike the other callbacks this one skips the cancel check, so results still reach
            // the listener after cancelScan.
            if (mEngineScanListener != null) {
                mEngineScanListener.onTargetScan(MiEngine.this, type, filePath, result);
            }
        }

        @Override
        public void onTargetScanFileSize(AbsEngine absEngine, int type, String filePath, long files, int size, boolean adviseDel) {
            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onTargetScanFileSize(MiEngine.this, type, filePath, files, size, adviseDel);
            }
        }

        @Override
        public void onTypeScanFinished(int type) {
            Log.i(TAG, "MiEngine " + MiEngine.this.hashCode() + " onTypeScanFinished :" + ScanTask.getScanTypeName(type));
            if (!mIsCanceled && mEngineScanListener != null) {
                mEngineScanListener.onTypeScanFinished(MiEngine.this, type);
            }
            // Called even when cancelled so the finished count keeps advancing and release still
            // runs once the last type ends.
            verifyAlreadyFinish();
        }

    }

    private final Object mFinishLock = new Object();
    private boolean mIsFinished = false;

    /**
     * notify all scanner finished
     */
    private void notifyScanFinished() {
        boolean isTriggerNotify = false;
        boolean isCanCel = false;
        // The flag is checked and set under the lock because the last scanner thread and
        // cancelScan can both get here; only the first caller sees isTriggerNotify true. The
        // cancel state is captured at the same moment, and the listener is called outside the
        // lock.
        synchronized (mFinishLock) {
            if (!mIsFinished && mEngineScanListener != null) {
                mIsFinished = true;
                isTriggerNotify = true;
                isCanCel = mIsCanceled;
            }
        }
        if (isTriggerNotify) {
            Log.i(TAG, "MiEngine " + MiEngine.this.hashCode() + " scan finished");
            if (isCanCel) {
                mEngineScanListener.onScanCanceled(MiEngine.this);
            } else {
                mEngineScanListener.onScanFinished(MiEngine.this);
            }
        }
    }

    //release all resource
    private void release() {
        // Only drops the references; scanners already running keep running, but a later cancelScan
        // no longer reaches them.
        synchronized (mRunningScanner) {
            mRunningScanner.clear();
        }
        Log.i(TAG, "MiEngine " + MiEngine.this.hashCode() + " released");
    }


    private void verifyAlreadyFinish() {
        // incrementAndGet makes exactly one thread see the total. For example, with three
        // requested types, the third finish gives 3 == 3 and notifies; later calls give 4, 5 and
        // so on and never match again.
        if (mFinishedScannedCount.incrementAndGet() == mScanCount) {
            notifyScanFinished();
            release();
        } else {
            Log.i(TAG, "MiEngine " + MiEngine.this.hashCode() + " Task :not all finish ," + "TaskCount=" + mScanCount);
        }
    }


    @Override
    public void cancelScan() {
        Log.i(TAG, "MiEngine " + MiEngine.this.hashCode() + " try cancel");
        // The flag is set before the scanners are told, so callbacks arriving in between are
        // already suppressed.
        mIsCanceled = true;
        synchronized (mRunningScanner) {
            for (AbsScanner scannerTask : mRunningScanner) {
                scannerTask.cancelScan();
            }
        }
        // Reports the cancellation right away without waiting for the scanners to stop; when the
        // last type later finishes, notifyScanFinished finds mIsFinished set and does nothing.
        notifyScanFinished();
    }

    @Override
    public void startScan(ScanOptions request) {
        Log.i(TAG, "MiEngine " + MiEngine.this.hashCode() + " start scan");
        HashMap<Integer, ScanOptions.ScanRange> requestScanMap = request.copyRanges();
        // Set before any scanner is started, so no finish can be counted against a stale total.
        mScanCount = requestScanMap.size();
        if (mEngineScanListener != null) {
            mEngineScanListener.onScanStarted(MiEngine.this);
        }
        synchronized (mRunningScanner) {
            // Types 1, 2 and 8 are OR'ed into this mask, so one FastScanner covers them all; for
            // example, requesting 1 and 8 gives the mask 9.
            int fastScanFlags = 0;
            Set<Map.Entry<Integer, ScanOptions.ScanRange>> entrySet = requestScanMap.entrySet();
            for (Map.Entry<Integer, ScanOptions.ScanRange> requestEntry : entrySet) {
                AbsScanner scanTask = null;
                int requestScanType = requestEntry.getKey();
                switch (requestScanType) {
                    case 4:
                        scanTask = new SystemCacheScanner(MiEngine.this.getContext(), mScanListener);
                        break;

                    case 16:
                        scanTask = new ApkScanner(MiEngine.this.getContext(), mScanListener);
                        break;

                    case 8192:
                        scanTask = new AppCleanScanner(MiEngine.this.getContext(), "com.tencent.mm", 8192, mScanListener);
                        break;

                    case 32:
                        scanTask = new MemoryScannerV2(MiEngine.this.getContext(), mScanListener);
                        break;

                    case 64:
                        scanTask = new EmptyDirScanner(MiEngine.this.getContext(), mScanListener);
                        break;

                    case 128:
                        scanTask = new LargeFileScanner(MiEngine.this.getContext(), mScanListener);
                        break;

                    case 256:
                        scanTask = new VideoScanner(MiEngine.this.getContext(), mScanListener);
                        break;

                    case 512:
                        // The only scanner built from the request's ScanRange for its type.
                        scanTask = new
                                InstallAppScanner(MiEngine.this.getContext(), mScanListener, requestEntry.getValue());
                        break;
                    case 1024:
                        scanTask = new AdditonDirScanner(MiEngine.this.getContext(), mScanListener);
                        break;
                    case 16384:
                        scanTask = new AppCleanScanner(MiEngine.this.getContext(), "com.tencent.mobileqq", 16384, mScanListener);
                        break;
                    case 131072:
                        scanTask = new JunkFileScanner(mContext, mScanListener);
                        break;

                    case 1048576:
                        scanTask = new SystemLogScanner(mContext, mScanListener);
                        break;
                    case 262144:
                        scanTask = new VideoCleanScanner(mContext,262144,mScanListener);
                        break;

                    case 1:
                    case 2:
                    case 8:
                        /*
                        these types are all handled by one FastScanner,
                        so their bits are collected into a single mask for it
                         */
                        fastScanFlags |= requestEntry.getKey();
                        break;
                }
                // Keys with no case add no scanner here, but they still count in mScanCount.
                if (scanTask != null) {
                    mRunningScanner.add(scanTask);
                }
            }
            if ((fastScanFlags & 1) != 0
                    || (fastScanFlags & 8) != 0 |
                    (fastScanFlags & 2) != 0) {
                mRunningScanner.add(new FastScanner(mContext, mScanListener, fastScanFlags));
            }
            // Scanners are submitted while the list lock is held, so the whole set is in the list
            // before cancelScan can walk it.
            for (AbsScanner runnableTask : mRunningScanner) {
                TaskExecutor.getInstance().execute(runnableTask);
            }
        }
    }

    @Override
    public void update(EngineUpdateListener listener) {
        Log.i(TAG, "MiEngine " + MiEngine.this.hashCode() + "init from update");
        // Network use for the update follows the privacy setting read from the context.
        GalraTorContext.setAllowNet(MiuiPrivacyHelper.isPrivacyAllowed(getContext()));
        GalraTorContext.update(state -> {
            if (listener != null) {
                // State codes map to listener arguments: 1 to (0, 0), 2 to (3, 0), 4 to (2, -500)
                // and 8 to (2, -1); any other state gets no callback.
                if (state == 1) {
                    listener.onUpdateFinished(MiEngine.this, 0, 0);
                } else if (state == 2) {
                    listener.onUpdateFinished(MiEngine.this, 3, 0);
                } else if (state == 4) {
                    listener.onUpdateFinished(MiEngine.this, 2, -500);
                } else if (state == 8) {
                    listener.onUpdateFinished(MiEngine.this, 2, -1);
                }
            }

        }, true);
    }
}
