/*
 * Runs a cleanup scan by splitting the requested scan ranges into scanner tasks that share one
 * CleanManager from the SDK set up through PELMELIXContext. startScan calls init, groups range
 * keys into scanner slots, submits one scanner per slot to TaskExecutor and counts the open slots
 * in mTaskCount. Each scanner's onScanFinished counts one slot down, and the call that reaches
 * zero notifies the listener and calls release. SDK setup and CleanManager teardown are shared by
 * all instances under sReleaseLock, and sActiveEngines decides when the last engine may destroy
 * the manager. A main-looper watchdog forces cancel and release if callbacks stop arriving, and
 * update refreshes rules through the same manager.
 */
package com.miui.optimizecenter.manager.engine.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.tencent.scaner.AbsTencentScanner;
import com.miui.optimizecenter.manager.engine.tencent.scaner.AppDataScanScanner;
import com.miui.optimizecenter.manager.engine.tencent.scaner.AppScanScanner;
import com.miui.optimizecenter.manager.engine.tencent.scaner.EasyScanScanner;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.util2.CommonUtils;
import app.util2.MiuiPrivacyHelper;
import app.util2.StorageHelper;

import app.clean2.TaskExecutor;

import scan.ScanOptions;

import whitelist.PackageWhiteListManager;

import pelmelix.common.ITMSApplicaionConfig;
import pelmelix.common.PELMELIXContext;
import pelmelix.fg.creator.ManagerCreatorF;
import pelmelix.fg.module.cleanV2.CleanManager;
import pelmelix.fg.module.cleanV2.IUpdateCallBack;

/**
 * Each instance serves one scan or one update: release sets mIsRelease and nothing clears it, and
 * mIsFinished is never reset, so the listener hears about the end at most once.
 */
public class TencentEngine extends AbsEngine {
    /**
     * Three minutes. The watchdog is posted when scanners are submitted and removed in release, so
     * it fires only when a scan outlives this delay.
     */
    private static final long SCANNER_CALLBACK_TIMEOUT_MS = 180000;
    private static final String TAG = "TencentEngine";
    /**
     * Public scan-type codes. startScan picks its scanner slots with the matching literal keys 0
     * and 2 through 7 rather than these constants.
     */
    public static final int TM_SCAN_TYPE_APP_DATA = 6;
    public static final int TM_SCAN_TYPE_EASY_SCAN = 0;
    public static final int TM_SCAN_TYPE_FACEBOOK = 5;
    public static final int TM_SCAN_TYPE_FULL_SCAN = 1;
    public static final int TM_SCAN_TYPE_LARGE_FILE = 7;
    public static final int TM_SCAN_TYPE_QQ = 3;
    public static final int TM_SCAN_TYPE_WECHAT = 2;
    public static final int TM_SCAN_TYPE_WHATSAPP = 4;
    /**
     * Success code for rule updates. The update callback compares resultCode with the literal 0.
     */
    public static final int TM_UPDATE_LIB_ERROR_CODE_SUCCESS = 0;
    public static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    private static final String PACKAGE_NAME_WHATSAPP = "com.whatsapp";
    private static final int SCAN_TYPE_WECHAT = 1;
    private static final int SCAN_TYPE_ALL = 0;
    private int mTmScanType;
    private EngineScanListener mEngineScanListener;
    /**
     * Static and guarded by sReleaseLock. It is true once PELMELIXContext.init has succeeded and
     * is read by init, release and forceReleaseCleanManagerIfIdle.
     */
    private static boolean sTencentEngineIsInit = false;
    /**
     * Volatile. It is assigned in startScan and update and set to null at the end of release,
     * which prefers it to fetching the manager again.
     */
    private volatile CleanManager mTmCleanManager;
    private volatile boolean mIsRelease;
    private boolean mIsScanStart = false;
    /**
     * Guarded by finishLock. Once set, notifyScanFinished ignores every later call.
     */
    private boolean mIsFinished = false;
    private final Object finishLock = new Object();
    /**
     * Incremented by each constructor and decremented once per release. Besides logging, it is
     * only used in the consistency check in release.
     */
    private static AtomicInteger sScanCountAtomicInteger = new AtomicInteger();
    /**
     * Static lock held by init, release, forceReleaseCleanManagerIfIdle and the root-registration
     * step of startScan, so these steps run one at a time across all engines.
     */
    private static Object sReleaseLock = new Object();
    /**
     * Guards mIsCanceled together with the submit loop in startScan. A cancel therefore either
     * lands before any scanner is created or finds all of them in mRunningScanners.
     */
    private final Object cancelLock = new Object();
    private volatile boolean mIsCanceled = false;
    /**
     * Copy-on-write, so cancelScan and release can iterate while scanners are added. Entries are
     * not removed, so release checks isFinished on each one.
     */
    private List<AbsTencentScanner> mRunningScanners = new CopyOnWriteArrayList<>();
    private AbsTencentScanner.TencentScanListener mTaskScanListener = new MyTaskScanListener();
    /**
     * Number of scanner slots still open. It is set before submission and decremented by
     * verifyAlreadyFinish, and the decrement that reaches 0 triggers finish and release.
     */
    private AtomicInteger mTaskCount = new AtomicInteger();
    /**
     * Storage volume paths collected by startScan and registered as custom sdcard roots on the
     * CleanManager when it does not already list them.
     */
    private List<String> mountVolumeList = new ArrayList<>();

    // Watchdog: cleans up if the scanner callbacks never arrive.
    private final Handler mWatchdogHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper after SCANNER_CALLBACK_TIMEOUT_MS. It does nothing if every slot has
     * already reported or the engine is released.
     */
    private final Runnable mScannerWatchdog = () -> {
        if (mTaskCount.get() > 0 && !mIsRelease) {
            Log.w(TAG, "scanner callback timeout (mTaskCount=" + mTaskCount.get() + "), delegating cancel+release to background");
            // Run cancel+release on a background thread instead of the main thread.
            TaskExecutor.getInstance().runInBackground(() -> {
                try { cancelScan(); } catch (Throwable t) { Log.e(TAG, "watchdog cancelScan failed", t); }
                // The 3 s pause lets cancelled scanners call back on their own. If they bring
                // mTaskCount to 0 in the meantime, verifyAlreadyFinish releases the engine and the
                // mIsRelease check below skips the forced path.
                try { Thread.sleep(3000); } catch (Throwable t) { Log.e(TAG, "watchdog drain delay failed", t); }
                if (!mIsRelease) {
                    try {
                        // Zeroing the count first means a late onScanFinished takes it from 0 to
                        // -1 instead of hitting 0, so that path does not trigger finish and
                        // release again.
                        mTaskCount.set(0);
                        notifyScanFinished();
                        release();
                    } catch (Throwable t) { Log.e(TAG, "watchdog force release failed", t); }
                }
            });
        }
    };

    // Live TencentEngine instances. Shared SDK state is torn down once this set
    // becomes empty; sScanCountAtomicInteger is reset whenever it disagrees with it.
    private static final Set<TencentEngine> sActiveEngines =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    // Time of the most recent engine creation or release. Used by
    // forceReleaseCleanManagerIfIdle to detect engines that have gone stale.
    private static volatile long sLastActivityTime = 0;
    /**
     * Compared against uptime since sLastActivityTime. For example, last activity at 10,000 ms and
     * now 200,000 ms gives 190,000 > 180,000, so the registered engines count as stale.
     */
    private static final long STALE_THRESHOLD_MS = 180000;  // 3 min

    /**
     * Registers the engine as live at construction, so another engine's release cannot destroy the
     * shared CleanManager until this one releases. uptimeMillis keeps the timestamp unaffected by
     * wall-clock changes.
     */
    public TencentEngine(Context context, EngineScanListener engineScanListener) {
        super(context);
        this.mEngineScanListener = engineScanListener;
        sActiveEngines.add(this);
        sScanCountAtomicInteger.getAndIncrement();
        sLastActivityTime = SystemClock.uptimeMillis();
    }

    /**
     * Same registration without a scan listener. notifyScanFinished then reports nothing and
     * startScan skips onScanStarted, because both require a non-null listener.
     */
    public TencentEngine(Context context) {
        super(context);
        sActiveEngines.add(this);
        sScanCountAtomicInteger.getAndIncrement();
        sLastActivityTime = SystemClock.uptimeMillis();
    }

    /**
     * Destroys the shared CleanManager and resets the static engine state when no
     * engine is alive, or when the live engines have been inactive for longer than
     * STALE_THRESHOLD_MS.
     */
    public static void forceReleaseCleanManagerIfIdle() {
        // Holding sReleaseLock keeps this check and teardown from overlapping init or any engine's
        // release.
        synchronized (sReleaseLock) {
            boolean idle = sActiveEngines.isEmpty();
            long sinceLastActivity = SystemClock.uptimeMillis() - sLastActivityTime;
            // Staleness only matters while engines are registered, since an empty set already
            // counts as idle.
            boolean staleActive = !idle && sinceLastActivity > STALE_THRESHOLD_MS;
            boolean safeToDestroy = idle || staleActive;
            if (!safeToDestroy) {
                Log.i(TAG, "forceReleaseCleanManagerIfIdle: skip (active=" + sActiveEngines.size()
                        + ", sinceLastActivity=" + sinceLastActivity + "ms)");
                return;
            }
            // If the SDK was never initialised, the method returns here and leaves sActiveEngines
            // and the counter as they are.
            if (!sTencentEngineIsInit) return;
            try {
                // This static method holds no engine, so it fetches the manager from
                // ManagerCreatorF. A failure is logged and teardown continues.
                CleanManager cm = ManagerCreatorF.getManager(CleanManager.class);
                if (cm != null) {
                    cm.onDestroy();
                    Log.i(TAG, "forceReleaseCleanManagerIfIdle: CleanManager.onDestroy called (idle=" + idle
                            + ", stale=" + staleActive + ")");
                }
            } catch (Throwable t) {
                Log.e(TAG, "forceReleaseCleanManagerIfIdle failed", t);
            }
            // Forgets stale engines. If one of them later calls release, its remove finds nothing
            // and its decrement can make the counter negative, which release resets to 0 when the
            // set is empty.
            sActiveEngines.clear();
            // Reset static scanner caches too
            try {
                EasyScanScanner.forceReset();
                AppScanScanner.forceReset();
                AppDataScanScanner.forceReset();
            } catch (Throwable t) {
                Log.e(TAG, "release: scanner forceReset failed", t);
            }
            sTencentEngineIsInit = false;
            // The counter follows the cleared set back to zero.
            sScanCountAtomicInteger.set(0);
        }
    }

    /**
     * Initialises the shared SDK once under sReleaseLock and returns whether it is ready. Later
     * calls just return the cached flag, and a failed init leaves it false so the next call tries
     * again.
     */
    private boolean init() {
        Log.i(TAG, "TencentEngine : " + this.hashCode() + " init");
        synchronized (sReleaseLock) {
            if (!sTencentEngineIsInit) {
                boolean isPrivacyAllowed = MiuiPrivacyHelper.isPrivacyAllowed(mContext);
                if (!isPrivacyAllowed) {
                    // Turned off before PELMELIXContext.init so init does not connect while privacy
                    // consent is missing.
                    PELMELIXContext.setAutoConnectionSwitch(false);
                }
                // The config callback returns a copy of the map it receives, with no entries
                // changed.
                boolean initResult = PELMELIXContext.init(mContext, null, new ITMSApplicaionConfig() {
                    @Override
                    public HashMap<String, String> config(Map<String, String> map) {
                        return new HashMap<>(map);
                    }
                });
                PELMELIXContext.checkLicenceSafeState();
                PELMELIXLanuangeConfig.configLanuange(getContext());
                // Sets the connection switch to the consent state, so it ends up on only when
                // privacy is allowed.
                PELMELIXContext.setAutoConnectionSwitch(isPrivacyAllowed);
                // Readiness comes only from the result of PELMELIXContext.init. The licence and
                // language calls do not affect it.
                sTencentEngineIsInit = initResult;
            }
            return sTencentEngineIsInit;
        }
    }

    /**
     * Tells the listener once, calling onScanCanceled if cancelScan ran first. With a null
     * listener it does nothing and leaves mIsFinished false. The listener is called while
     * finishLock is held.
     */
    private void notifyScanFinished() {
        synchronized (this.finishLock) {
            if (!this.mIsFinished && mEngineScanListener != null) {
                this.mIsFinished = true;
                if (this.mIsCanceled) {
                    this.mEngineScanListener.onScanCanceled(this);
                } else {
                    this.mEngineScanListener.onScanFinished(this);
                }
            }
        }
    }

    /**
     * Runs once per engine thanks to mIsRelease, and entirely under sReleaseLock. That makes the
     * emptiness check on sActiveEngines and the destroy atomic with other engines' init and
     * release.
     */
    private void release() {
        synchronized (sReleaseLock) {
            if (!mIsRelease) {
                mIsRelease = true;
                // Removing the pending watchdog keeps it from firing on an engine that has already
                // cleaned up.
                mWatchdogHandler.removeCallbacks(mScannerWatchdog);
                sActiveEngines.remove(this);
                sScanCountAtomicInteger.getAndDecrement();
                sLastActivityTime = SystemClock.uptimeMillis();
                // Only the last live engine destroys the manager. Clearing sTencentEngineIsInit
                // makes the next init() run PELMELIXContext.init again.
                if (sActiveEngines.isEmpty()) {
                    // Fetches from ManagerCreatorF only while the SDK is still initialised, for
                    // example for an engine whose startScan never assigned mTmCleanManager. This
                    // avoids fetching a manager after teardown.
                    CleanManager cm = mTmCleanManager != null ? mTmCleanManager
                            : (sTencentEngineIsInit ? ManagerCreatorF.getManager(CleanManager.class) : null);
                    if (cm != null) {
                        try {
                            cm.onDestroy();
                            Log.i(TAG, "TencentEngine : " + this.hashCode() + " mTmCleanManager onDestroy (activeSet=empty, count=" + sScanCountAtomicInteger.get() + ")");
                        } catch (Exception e) {
                            Log.e(TAG, "Error destroying CleanManager", e);
                        }
                    }
                    sTencentEngineIsInit = false;
                    // When every constructor is matched by one release, the counter is already 0
                    // here. A nonzero value is logged and forced back to 0.
                    if (sScanCountAtomicInteger.get() != 0) {
                        Log.w(TAG, "TencentEngine : sScanCountAtomicInteger diverged from Set (count=" + sScanCountAtomicInteger.get() + "), resetting");
                        sScanCountAtomicInteger.set(0);
                    }
                }
                // Reset the static state of scanners that have not finished yet.
                try {
                    if (mRunningScanners != null) {
                        for (AbsTencentScanner scanner : mRunningScanners) {
                            if (!scanner.isFinished()) {
                                if (scanner instanceof EasyScanScanner) EasyScanScanner.forceReset();
                                else if (scanner instanceof AppScanScanner) AppScanScanner.forceReset();
                                else if (scanner instanceof AppDataScanScanner) AppDataScanScanner.forceReset();
                            }
                        }
                    }
                } catch (Throwable t) { Log.e(TAG, "release: scanner forceReset failed", t); }
                // Drop this engine's reference to CleanManager.
                mTmCleanManager = null;
                Log.i(TAG, "TencentEngine : " + this.hashCode() + " released (active=" + sActiveEngines.size() + ")");
            }
        }
    }

    /**
     * Called once per slot, either from a scanner's onScanFinished or directly for a slot with no
     * scanner. With three slots, the third call takes mTaskCount from 1 to 0 and alone notifies
     * and releases.
     */
    private void verifyAlreadyFinish() {
        if (this.mTaskCount.decrementAndGet() == 0) {
            notifyScanFinished();
            release();
        } else {
            Log.i(TAG, "TencentEngine " + this.hashCode() + " Task :not all finish ,unFinished TaskCount=" + this.mTaskCount);
        }
    }

    /**
     * Sets mIsCanceled under cancelLock. With no scanners yet it finishes and releases at once;
     * otherwise it asks each scanner to cancel, and finish and release come through their
     * onScanFinished callbacks.
     */
    @Override
    public void cancelScan() {
        synchronized (this.cancelLock) {
            this.mIsCanceled = true;
            if (this.mRunningScanners == null || this.mRunningScanners.size() <= 0) {
                notifyScanFinished();
                release();
            } else {
                for (AbsTencentScanner scanner : this.mRunningScanners) {
                    if (scanner != null) {
                        scanner.cancel();
                    }
                }
            }
        }
    }

    /**
     * Copies the whitelist from PackageWhiteListManager into a new array sized to the list.
     */
    public String[] getPackageWhiteList() {
        List<String> list = PackageWhiteListManager.getInstance(getContext()).getWhiteList();
        return list.toArray(new String[list.size()]);
    }

    /**
     * Collects volumes, initialises the SDK, groups ranges into slots, fetches the CleanManager
     * and registers roots, then submits one scanner per slot under cancelLock and arms the
     * watchdog. Every early exit calls notifyScanFinished and then release.
     */
    @Override
    public void startScan(ScanOptions scanRequest) {
        if (this.mountVolumeList == null) {
            this.mountVolumeList = new ArrayList<>();
        }
        // Paths are appended on every call without clearing the list. A null result from
        // getStorageVolumes leaves the list as it is.
        List<StorageHelper.VolumeInfo> volumes = StorageHelper.getStorageVolumes(getContext());
        if (volumes != null) {
            for (StorageHelper.VolumeInfo volumeInfo : volumes) {
                this.mountVolumeList.add(volumeInfo.getPath());
            }
        }
        if (init()) {
            Log.i(TAG, "TencentEngine " + this.hashCode() + " start scan");
            if (this.mEngineScanListener != null) {
                this.mEngineScanListener.onScanStarted(this);
            }
            // Keys are scanner slots and values are the range flags passed to that slot's scanner.
            Map<Integer, Integer> scanTypeMap = new HashMap<>();
            HashMap<Integer, ScanOptions.ScanRange> tm_scanType_map = scanRequest.copyRanges();
            this.mTmScanType = 1;
            for (Map.Entry<Integer, ScanOptions.ScanRange> entry : tm_scanType_map.entrySet()) {
                // A range key without a case adds no slot and is ignored.
                switch (entry.getKey()) {
                    // Keys 1, 2 and 8 share slot 0 and are OR-ed together. For example, ranges {1,
                    // 8} give slot 0 the value 0 | 1 | 8 = 9.
                    case 1:
                    case 2:
                    case 8:
                        Integer typeCode = scanTypeMap.get(0);
                        if (typeCode == null) {
                            typeCode = 0;
                        }
                        scanTypeMap.put(0, typeCode | entry.getKey());
                        break;
                    // Each of these keys gets its own slot holding the key itself. For example,
                    // 8192 goes to slot 2, which builds the AppScanScanner for
                    // WECHAT_PACKAGE_NAME.
                    case 8192:
                        scanTypeMap.put(2, 8192);
                        break;
                    case 16384:
                        scanTypeMap.put(3, 16384);
                        break;
                    case 32768:
                        scanTypeMap.put(4, 32768);
                        break;
                    // Key 65536 fills slot 5 and, by falling through, also slot 6 with 2048, so it
                    // starts two scanners.
                    case 65536:
                        scanTypeMap.put(5, 65536);
                        // falls through
                    case 2048:
                        scanTypeMap.put(6, 2048);
                        break;
                }
            }
            // Fetched only after init succeeded. A null result is handled below under
            // sReleaseLock.
            this.mTmCleanManager = ManagerCreatorF.getManager(CleanManager.class);
            if (this.mountVolumeList == null) {
                this.mountVolumeList = new ArrayList<>();
            }
            // While this lock is held, no other engine's release can destroy the manager between
            // the mIsRelease check and root registration.
            synchronized (sReleaseLock) {
                if (this.mTmCleanManager == null || mIsRelease) {
                    // Engine is already released (or CleanManager is unavailable) —
                    // skip scan entirely to avoid operating on null / destroyed CleanManager.
                    Log.e(TAG, "TencentEngine: CleanManager init failed, skip scan");
                    notifyScanFinished();
                    release();
                    return;
                }
                // Only volumes the manager does not already list are appended.
                for (String mountVolume : this.mountVolumeList) {
                    if (!this.mTmCleanManager.getSdcardRoots().contains(mountVolume)) {
                        this.mTmCleanManager.appendCustomSdcardRoots(mountVolume);
                    }
                }
            }
            synchronized (cancelLock) {
                if (!this.mIsCanceled) {
                    // The count is set before any scanner is submitted, so a scanner that finishes
                    // quickly cannot drive mTaskCount to 0 while slots are still being created.
                    this.mTaskCount.set(scanTypeMap.size());
                    // No matching range keys means no slots and no scanner callbacks, so the scan
                    // ends here.
                    if (scanTypeMap.isEmpty()) {
                        notifyScanFinished();
                        release();
                        return;
                    }
                    for (Map.Entry<Integer, Integer> entry : scanTypeMap.entrySet()) {
                        AbsTencentScanner scanner = null;
                        switch (entry.getKey()) {
                            case 0:
                                scanner = new EasyScanScanner(this.mTmCleanManager, getContext(), entry.getValue(), this.mTaskScanListener);
                                break;
                            case 2:
                                scanner = new AppScanScanner(this.mTmCleanManager, getContext(), entry.getValue(), WECHAT_PACKAGE_NAME, this.mTaskScanListener, scanRequest.getFilterConfig());
                                break;
                            case 3:
                                scanner = new AppScanScanner(this.mTmCleanManager, getContext(), entry.getValue(), QQ_PACKAGE_NAME, this.mTaskScanListener, scanRequest.getFilterConfig());
                                break;
                            case 4:
                                scanner = new AppScanScanner(this.mTmCleanManager, getContext(), entry.getValue(), PACKAGE_NAME_WHATSAPP, this.mTaskScanListener);
                                break;
                            case 5:
                                scanner = new AppScanScanner(this.mTmCleanManager, getContext(), entry.getValue(), this.mTaskScanListener, PACKAGE_NAME_FACEBOOK);
                                break;
                            case 6:
                                scanner = new AppDataScanScanner(this.mTmCleanManager, getContext(), entry.getValue(), this.mTaskScanListener);
                                break;
                            case 7:
                                scanner = new AppScanScanner(this.mTmCleanManager, getContext(), entry.getValue(), PACKAGE_NAME_WHATSAPP, this.mTaskScanListener);
                                break;
                        }
                        // A slot without a matching case still counts in mTaskCount, so it is
                        // settled at once with one decrement.
                        if (scanner == null) {
                            verifyAlreadyFinish();
                        } else {
                            // Recorded before submission so cancelScan and release can reach the
                            // scanner.
                            this.mRunningScanners.add(scanner);
                            TaskExecutor.getInstance().submit(scanner);
                        }
                    }
                    // Start watchdog: if scanner callbacks don't arrive within timeout,
                    // force cleanup.
                    mWatchdogHandler.removeCallbacks(mScannerWatchdog);
                    mWatchdogHandler.postDelayed(mScannerWatchdog, SCANNER_CALLBACK_TIMEOUT_MS);
                } else {
                    // Cancelled before any scanner was created. The listener gets onScanCanceled
                    // because mIsCanceled is already set, and the engine is released.
                    notifyScanFinished();
                    release();
                }
            }
            return;
        }
        // Reached only when init failed. The listener gets onScanFinished, or onScanCanceled if
        // cancelScan already ran, and the engine is released.
        notifyScanFinished();
        release();
    }

    @Override
    public void update(final EngineUpdateListener updateListener) {
        // Without SDK init, or without a manager below, update reports status 2 with code -1 and
        // releases at once.
        if (!init()) {
            if (updateListener != null) {
                updateListener.onUpdateFinished(this, 2, -1);
            }
            release();
            return;
        }
        this.mTmCleanManager= ManagerCreatorF.getManager(CleanManager.class);
        Log.i(TAG, "TencentEngine : " + this.hashCode() + " update");
        if (this.mTmCleanManager != null) {
            // The callback's result sets the status, 0 for resultCode 0 and 2 otherwise. For
            // example, resultCode 5 gives onUpdateFinished(this, 2, 5).
            this.mTmCleanManager.updateRule(new IUpdateCallBack() {
                @Override
                public void updateEnd(int resultCode) {
                    Log.i(TencentEngine.TAG, "TencentEngine : " + TencentEngine.this.hashCode() + " update end resultCode :" + resultCode);
                    if (updateListener != null) {
                        if (resultCode == 0) {
                            updateListener.onUpdateFinished(TencentEngine.this, 0, resultCode);
                        } else {
                            updateListener.onUpdateFinished(TencentEngine.this, 2, resultCode);
                        }
                    }
                    AlteRelStatHelper.DbUpdate.recordEngineUpgradeResult(CommonUtils.getNetworkType(TencentEngine.this.getContext()),
                            String.valueOf(resultCode), false);
                    // Release the engine after a delay.
                    if (Looper.myLooper() != null) {
                        // Release is deferred 180 s on the looper of the thread delivering the
                        // callback. On a thread without a looper this callback does not release
                        // the engine.
                        new android.os.Handler(Looper.myLooper()).postDelayed(() -> release(), 180000L);
                    }
                }
            },-1L);
            return;
        }
        Log.e(TAG, "TencentEngine : " + this.hashCode() + " update quit with unknow error ");
        if (updateListener != null) {
            updateListener.onUpdateFinished(this, 2, -1);
        }
        release();
    }

    /**
     * One listener is shared by all scanners of this engine. It forwards progress to
     * mEngineScanListener with this engine as the source and turns each scanner's onScanFinished
     * into one decrement of mTaskCount.
     */
    private class MyTaskScanListener implements AbsTencentScanner.TencentScanListener {
        /**
         * Type starts are not forwarded to the engine listener.
         */
        @Override // com.miui.optimizecenter.manager.engine.tencent.scaner.AbsTencentScanner.TencentScanListener
        public void onTypeScanStarted(int scanType) {
        }

        @Override // com.miui.optimizecenter.manager.engine.tencent.scaner.AbsTencentScanner.TencentScanListener
        public void onScan(int scanType, String scanPkg) {
            if (TencentEngine.this.mEngineScanListener != null) {
                TencentEngine.this.mEngineScanListener.onScan(TencentEngine.this, scanType, scanPkg);
            }
        }

        @Override // com.miui.optimizecenter.manager.engine.tencent.scaner.AbsTencentScanner.TencentScanListener
        public void onTypeScanFinished(int scanType) {
            if (TencentEngine.this.mEngineScanListener != null) {
                TencentEngine.this.mEngineScanListener.onTypeScanFinished(TencentEngine.this, scanType);
            }
        }

        @Override // com.miui.optimizecenter.manager.engine.tencent.scaner.AbsTencentScanner.TencentScanListener
        public void onScanFinished() {
            Log.i(TencentEngine.TAG, "TencentEngine : " + TencentEngine.this.hashCode() + " onScanFinished");
            // Counts down one slot. The call that reaches zero notifies the listener and releases
            // the engine.
            TencentEngine.this.verifyAlreadyFinish();
        }

        @Override // com.miui.optimizecenter.manager.engine.tencent.scaner.AbsTencentScanner.TencentScanListener
        public void onTargetScan(int scanType, String scanPkg, BaseAppUselessModel info) {
            if (TencentEngine.this.mEngineScanListener != null) {
                TencentEngine.this.mEngineScanListener.onTargetScan(TencentEngine.this, scanType, scanPkg, info);
            }
        }

        @Override // com.miui.optimizecenter.manager.engine.tencent.scaner.AbsTencentScanner.TencentScanListener
        public void onTargetScanFileSize(int scanType, String scanPkg, long fileSize, int busiType, boolean isFileOrDircetory) {
            if (TencentEngine.this.mEngineScanListener != null) {
                TencentEngine.this.mEngineScanListener.onTargetScanFileSize(TencentEngine.this, scanType, scanPkg, fileSize, busiType, isFileOrDircetory);
            }
        }
    }
}
