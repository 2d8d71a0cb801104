/*
 * Runs one cleanup job, either a scan or an engine update, across several engines and merges their
 * callbacks into one OnCleanEngineListener. A caller first calls initScan or one of the initUpdate
 * overloads, which builds a fresh TaskState holding one engine per usable EngineDesc, then calls
 * startScan or update. Both go through startWork, which waits until every engine has reported its
 * init result before running the scan or update body. Engine events are posted to the main thread
 * through ThreadDispatcher, and counters in TaskState decide which engine report is the last one.
 * On that final report the listener gets a single finished or canceled call, and release clears
 * the state and removes the task from CleanManager by its id.
 */
package com.miui.optimizecenter.manager;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.Preferences;
import com.miui.optimizecenter.enums.EngineSettings;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.BlackWhiteManager;
import com.miui.optimizecenter.manager.engine.EngineDesc;
import com.miui.optimizecenter.manager.engine.ThreadDispatcher;
import com.miui.optimizecenter.manager.uselessmodel.AbsUselessModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanTask {

    private final static boolean DEBUG = false;
    private static final String TAG = "ScanTask";

    /**
     * Scan types are single-bit flags, so a set of them can be tested with a bitwise AND against
     * an engine's supportFunction mask; this one is 2, the bit 1 << 1.
     */
    public static final int SCAN_TYPE_RESIDUAL = 2;
    public static final int SCAN_TYPE_MEMORY = 1 << 5;
    public static final int SCAN_TYPE_LARGE_FILE = 1 << 7;
    public static final int SCAN_TYPE_EMPTY_FOLDER = 1 << 6;
    public static final int SCAN_TYPE_APP_CACHE = 1 << 0;
    public static final int SCAN_TYPE_SYSTEM_CACHE = 1 << 2;
    public static final int SCAN_TYPE_OBSOLETE = 1 << 3;
    public static final int SCAN_TYPE_INSTALLED = 1 << 9;
    public static final int SCAN_TYPE_WECHAT = 1 << 13;
    public static final int SCAN_TYPE_WECHAT_DOWNLOAD = 1 << 14;
    public static final int SCAN_TYPE_ADDITION_DIR = 1 << 10;
    /**
     * 1 << 31 sets the sign bit, so this value is negative (Integer.MIN_VALUE), but it still
     * matches under the AND test in getMatchScanType.
     */
    public static final int SCAN_TYPE_MIX = 1 << 31;
    public static final int SCAN_TYPE_VIDEO = 1 << 8;
    public static final int SCAN_TYPE_APP_DATA = 1 << 11;
    public static final int SCAN_TYPE_APK_FILE = 1 << 4;
    public static final int SCAN_TYPE_CM_LARGE_FILE = 1 << 12;
    public static final String PKG_SYSTEM_CACHE = "pkg_system_cache";
    public static final String PKG_EMPTY_FOLDER = "pkg_empty_folder";

    /**
     * Assigned only in initScan and read only by the scan callbacks to drop whitelisted paths, so
     * a task initialized for update leaves it null.
     */
    private BlackWhiteManager mBWManager;
    /**
     * Replaced by every init call; the useToScan and useToUpdate flags inside it keep one ScanTask
     * from being used for both scanning and updating.
     */
    private TaskState cleanTaskState;
    // 任务自旋ID
    private int mId;
    // 创建自旋ID
    private static AtomicInteger idAtomicInteger = new AtomicInteger();
    private Context context;

    public ScanTask(Context context) {
        this.context = context;
        // getAndIncrement on the shared static counter gives each instance a distinct id in this
        // process, starting from 0; the id is what removeTaskById is given.
        mId = idAtomicInteger.getAndIncrement();
    }

    public int getmId() {
        return mId;
    }

    /**
     * Per-run bookkeeping shared by the init, scan and update callbacks and by the final
     * notification posted to the main thread.
     */
    private class TaskState {
        private OnCleanEngineListener cleanListener;
        /**
         * Engines that have not yet reported an init result; counts down to 0 in
         * checkInitCompleteAndScan.
         */
        private int initCount;
        /**
         * Engines still scanning or updating; the callback that brings it to 0 sends the single
         * overall result.
         */
        private int workCount;
        // 是否已取消
        private boolean isCancel = false;
        // 是否完成
        private boolean isFinish = false;
        // 是否正在工作
        private boolean isRunning = false;
        // 是否用于扫描任务
        private boolean useToScan = false;
        // 是否用于更新任务
        private boolean useToUpdate = false;
        /**
         * Maps each engine to the part of the request it handles; update tasks store null as the
         * value because updates take no ScanRequest.
         */
        private Map<AbsEngine, ScanRequest> engineMap = Collections.synchronizedMap(new HashMap<AbsEngine, ScanRequest>());

        /**
         * Setting isFinish makes later startWork calls return at once, and dropping the listener
         * makes runnables already queued on the main thread deliver nothing.
         */
        void clearState() {
            isFinish = true;
            cleanListener = null;
        }
    }

    /**
     * A set of scan types, each with a ScanRange, plus flags that initScan copies onto every
     * per-engine request.
     */
    public static class ScanRequest {

        /**
         * Keyed by a SCAN_TYPE_ bit value.
         */
        HashMap<Integer, ScanRange> scanTypeMap = new HashMap<>(5);
        private int mFlags;

        public HashMap<Integer, ScanRange> getScanTypeMap() {
            // Returns a shallow clone, so callers may change the returned key set without changing
            // the request itself.
            return (HashMap<Integer, ScanRange>) scanTypeMap.clone();
        }

        public ScanRequest addScanType(Integer ScanType, ScanRange scanRange) {
            // The first range given for a type wins; a later call with the same type is ignored
            // rather than replacing it.
            if (!scanTypeMap.containsKey(ScanType)) {
                scanTypeMap.put(ScanType, scanRange);
            }
            return this;
        }

        /**
         * 获取匹配的类型，注意可执行此操作后的原对象应该清除已查询到的类型
         *
         */
        public ScanRequest getMatchScanType(int supportedScanType, boolean isRemove) {
            // Collects every entry whose key shares at least one bit with supportedScanType; the
            // result is never null and is empty when nothing matches.
            ScanRequest cleanRequest = new ScanRequest();
            Iterator<Map.Entry<Integer, ScanRange>> it = scanTypeMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, ScanRange> entry = it.next();
                // For example, with keys APP_CACHE (1) and LARGE_FILE (128) and a
                // supportedScanType of 5, only key 1 matches, since 1 & 5 = 1 and 128 & 5 = 0.
                if ((entry.getKey() & supportedScanType) != 0) {
                    cleanRequest.addScanType(entry.getKey(), entry.getValue());
                    if (isRemove) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // and takes the type out of this request, so a later caller cannot claim
                        // it again.
                        it.remove();
                    }
                }
            }
            return cleanRequest;
        }

        public ScanRequest addFlags(int flags) {
            // OR-merges into the existing flags, whereas setFlags replaces them outright.
            mFlags |= flags;
            return this;
        }

        public int getFlags() {
            return mFlags;
        }

        public void setFlags(int flags) {
            mFlags = flags;
        }
    }

    /**
     * 设置CM和Tencent引擎的权重
     *
     */
    private void setEngineVal(int cm_val, int tc_cal) {
        // Writes the weight onto each descriptor named CM or TENCENT in the list getOrderedList
        // returns; descriptors with other names keep their weight.
        List<EngineDesc> engineDescList = EngineDesc.getOrderedList(context);
        for (EngineDesc engineDesc : engineDescList) {
            if (engineDesc.name.equals("CM")) {
                engineDesc.weight = cm_val;
            } else if (engineDesc.name.equals("TENCENT")){
                engineDesc.weight = tc_cal;
            }
        }
    }

    private void updateEngine() {
        try {
            // The stored mode decides which engine gets weight 2 and which gets 1; any other mode
            // leaves weights alone, and any exception is printed and swallowed so initScan carries
            // on.
            EngineSettings mode = Preferences.getScanEngineMode(context);
            switch (mode) {
                case BY_CM:
                    setEngineVal(2, 1);
                    break;
                case BY_TENCENT:
                    setEngineVal(1, 2);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 仅初始化扫描工作，使所有引擎进入可扫描的状态
     *
     * 初始化时根据{@link ScanRequest}的扫描范围由{@link #createEngine}创建所有支持该任务引擎
     */
    public void initScan(ScanRequest scanRequest, OnCleanEngineListener cleanListener, boolean enableNetWork) {
        // A task already initialized for update cannot be reused for scanning, while initializing
        // for scan again simply replaces the previous state.
        if (cleanTaskState != null && cleanTaskState.useToUpdate) {
            throw new RuntimeException("这次任务已经被用于升级");
        }
        cleanTaskState = new TaskState();
        cleanTaskState.cleanListener = cleanListener;
        cleanTaskState.useToScan = true;
        // 初始化白名单类
        mBWManager = BlackWhiteManager.getInstance(context);
        // Loads white list entries only for the requested scan types; the key set comes from a
        // clone, so loading cannot alter the request.
        mBWManager.loadScanWhiteList(scanRequest.getScanTypeMap().keySet());
        // 获取引擎，CM或者腾讯
        updateEngine();
        AbsEngine engine;
        List<EngineDesc> engineDescList = EngineDesc.getOrderedList(context);
        for (EngineDesc engineDesc : engineDescList) {
            // With isRemove true, each engine takes its matching types out of scanRequest, so a
            // type goes to the first engine in list order that supports it. If two engines both
            // support a type bit, only the earlier one scans it, and an engine with no remaining
            // match gets no entry at all.
            ScanRequest engineCleanRequest = scanRequest.getMatchScanType(engineDesc.supportFunction, true);
            if (engineCleanRequest != null && engineCleanRequest.scanTypeMap != null
                    && engineCleanRequest.scanTypeMap.size() > 0) {
                // Every engine request gets the caller's whole flag set, not a share of it.
                engineCleanRequest.setFlags(scanRequest.getFlags());
                //创建引擎
                engine = createEngine(engineDesc);
                engine.setEnableConnectNetwork(enableNetWork);
                cleanTaskState.engineMap.put(engine, engineCleanRequest);
                // scanRequest has already lost the types claimed so far, so this log shows the
                // types still unclaimed, not the ones this engine took.
                Log.d(TAG, "CreateEngine : " + engine.getEngineDesc().name + " type: " + scanRequest.getScanTypeMap());
            }
        }
    }

    /**
     * Prepares an update of one engine only; a descriptor without an engine class yields no
     * engine, leaving the map empty.
     */
    public void initUpdate(OnCleanEngineListener cleanListener, EngineDesc desc) {
        if (cleanTaskState != null && cleanTaskState.useToScan) {
            throw new RuntimeException("这次任务已经被用于扫描");
        }
        cleanTaskState = new TaskState();
        cleanTaskState.cleanListener = cleanListener;
        cleanTaskState.useToUpdate = true;
        AbsEngine engine = createEngine(desc);
        if (engine != null) {
            cleanTaskState.engineMap.put(engine, null);
        }
    }

    /**
     * 仅初始化更新工作，使所有引擎进入可升级的状态
     *
     */
    public void initUpdate(OnCleanEngineListener cleanListener) {
        // Prepares an update of every descriptor in the ordered list, each engine mapped to null
        // since updates need no ScanRequest.
        if (cleanTaskState != null && cleanTaskState.useToScan) {
            throw new RuntimeException("这次任务已经被用于扫描");
        }
        cleanTaskState = new TaskState();
        cleanTaskState.cleanListener = cleanListener;
        cleanTaskState.useToUpdate = true;
        AbsEngine engine;
        List<EngineDesc> engineDescList = EngineDesc.getOrderedList(context);
        for (EngineDesc engineDesc : engineDescList) {
            engine = createEngine(engineDesc);
            cleanTaskState.engineMap.put(engine, null);
        }
    }

    /**
     * 通过反射创建引擎实例，未指定引擎类时返回null
     *
     */
    private AbsEngine createEngine(EngineDesc engineDesc) {
        // engineClass must have a public constructor taking an EngineDesc; any reflection failure
        // is printed and rethrown as a RuntimeException naming the descriptor, while a null
        // engineClass gives null.
        AbsEngine engine = null;
        if (engineDesc.engineClass != null) {
            try {
                engine = (AbsEngine) engineDesc.engineClass.getConstructor(EngineDesc.class).newInstance(engineDesc);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException("引擎创建异常 " + engineDesc + " ### " + e.fillInStackTrace());
            }
        }
        return engine;
    }

    /**
     * 开启扫描
     *
     */
    public void startScan() {
        // Does nothing if the task already started work or was released; otherwise scanInner runs
        // once every engine has reported its init result.
        startWork(new Runnable() {
            @Override
            public void run() {
                scanInner();
            }
        });
    }

    /**
     * 初始化工作
     */
    private void startWork(Runnable workRunnable) {
        // 防止多次同时调用
        if (cleanTaskState.isRunning) {
            // isRunning is only ever set, never cleared, so a second startScan or update on the
            // same task returns here.
            return;
        } else {
            cleanTaskState.isRunning = true;
        }
        // 防止任务已经完成后，还继续工作
        if (cleanTaskState.isFinish) {
            // isFinish is set by release, so a released task stays idle.
            return;
        }
        // One report is expected per engine: engines needing init report through the init
        // listener, the rest report at once inside this loop. With three engines where one is
        // ready and two need init, the count goes 3, then 2 at once, then 1 and 0 as the callbacks
        // arrive. With no engines the count is 0, no report is ever made, and neither the listener
        // nor workRunnable is called.
        cleanTaskState.initCount = cleanTaskState.engineMap.size();
        // Synchronized so init callbacks arriving concurrently can each add their engine's error
        // code.
        final Map<EngineDesc, Integer> initErrorInfos = Collections.synchronizedMap(new HashMap<EngineDesc, Integer>());
        // 判断是否需要初始化
        for (Map.Entry<AbsEngine, ScanRequest> entryKV : cleanTaskState.engineMap.entrySet()) {
            final AbsEngine absEngine = entryKV.getKey();
            if (absEngine.isNeedInit()) {
                absEngine.init(new AbsEngine.OnInitCompleteListener() {

                    @Override
                    public void onInitFail(int error) {
                        initErrorInfos.put(absEngine.getEngineDesc(), error);
                        checkInitCompleteAndScan(initErrorInfos, workRunnable);
                    }

                    @Override
                    public void onInitComplete() {
                        checkInitCompleteAndScan(initErrorInfos, workRunnable);
                    }
                });
            } else {
                // 已经初始化完成
                checkInitCompleteAndScan(initErrorInfos, workRunnable);
            }
        }
    }

    /**
     * Decrements under the task's lock, so exactly one caller sees zero. That caller reports
     * onInitFail with every collected error if any engine failed, otherwise onInitComplete
     * followed by the work itself. These listener calls and workRunnable run on the reporting
     * thread rather than being posted to the main thread.
     */
    private void checkInitCompleteAndScan(Map<EngineDesc, Integer> initErrorInfos, Runnable workRunnable) {
        final boolean allReported;
        synchronized (this) {
            allReported = --cleanTaskState.initCount == 0;
        }
        if (allReported) {
            // A single failed engine is enough to skip the work for all engines.
            if (initErrorInfos.size() > 0) {
                if (cleanTaskState.cleanListener != null) {
                    cleanTaskState.cleanListener.onInitFail(initErrorInfos);
                }
            } else {
                if (cleanTaskState.cleanListener != null) {
                    cleanTaskState.cleanListener.onInitComplete();
                }
                workRunnable.run();
            }
        }
    }

    /**
     * Every listener callback from the scan and update bodies goes through here, so listeners
     * receive them on the main thread.
     */
    private void postToMainThread(Runnable runnable) {
        ThreadDispatcher.getInstance().postToMainThread(runnable);
    }

    /**
     * Starts each engine's scan with its own share of the request and relays its events. Engine
     * onScanStarted and onCloudScanError are not passed on; the task sends onScanStarted once
     * itself before starting the engines.
     */
    private void scanInner() {
        // 通知已经开始扫描
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (cleanTaskState.cleanListener != null) {
                    cleanTaskState.cleanListener.onScanStarted();
                }
            }
        });
        // 初始化工作数
        cleanTaskState.workCount = cleanTaskState.engineMap.size();
        // 开始扫描
        for (Map.Entry<AbsEngine, ScanRequest> entryKV : cleanTaskState.engineMap.entrySet()) {
            final AbsEngine absEngine = entryKV.getKey();
            ScanRequest cleanRequest = entryKV.getValue();
            // workCount was set before any engine started, so an engine that finishes inside its
            // scan call cannot bring the count to zero early.
            absEngine.scan(cleanRequest, new AbsEngine.OnCleanEngineScanListener() {
                @Override
                public void onScanStarted() {
                }

                @Override
                public void onTypeScanStarted(final int scanType) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cleanTaskState.cleanListener != null) {
                                cleanTaskState.cleanListener.onTypeScanStarted(scanType);
                            }
                        }
                    });
                }

                @Override
                public void onCloudScanError(final int cloudScanType, final int errCode) {
                }

                @Override
                public void onScan(final int scanType, final String path) {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cleanTaskState.cleanListener != null) {
                                cleanTaskState.cleanListener.onScan(scanType, path);
                            }
                        }
                    });
                }

                @Override
                public void onTargetScanFileSize(final int scanType, final String path, final long size, final int[] groupInfo) {
                    // Whitelisted paths are dropped on the calling thread before anything is
                    // posted, for the size report here and the item report below alike.
                    if (mBWManager.isWhiteKey(scanType, path)) {
                        return;
                    }
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cleanTaskState.cleanListener != null) {
                                cleanTaskState.cleanListener.onTargetScanFileSize(scanType, path, size, groupInfo);
                            }
                        }
                    });
                }

                @Override
                public void onTargetScan(final int scanType, final String path, final AbsUselessModel info) {
                    // 过滤白名单
                    if (mBWManager.isWhiteKey(scanType, path)) {
                        return;
                    }

                    // A null model is also dropped, and only after the white list check.
                    if (info == null) {
                        return;
                    }

                    // Advice is computed here before posting, so the listener receives the model
                    // already marked and preselected.
                    info.setAdviseDel(mBWManager.isAdviseDel(scanType, info));
                    // 建议清理的项默认选中
                    info.setCheck(info.isAdviseDel());
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cleanTaskState.cleanListener != null) {
                                cleanTaskState.cleanListener.onTargetScan(scanType, path, info);
                            }
                        }
                    });
                }

                @Override
                public void onTypeScanFinished(int scanType, boolean cancel) {
                    final int type = scanType;
                    final boolean isCancel = cancel;
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cleanTaskState.cleanListener != null) {
                                cleanTaskState.cleanListener.onTypeScanFinished(type, isCancel);
                            }
                        }
                    });
                }

                @Override
                public void onScanFinished() {
                    // Finish and cancel share one counter under the task's lock; each engine
                    // releases itself as it reports, and only the report that reaches zero posts
                    // the overall result.
                    final boolean allReported;
                    synchronized (ScanTask.this) {
                        allReported = --cleanTaskState.workCount == 0;
                    }
                    absEngine.release();
                    if (allReported) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cleanTaskState.cleanListener != null) {
                                    // Any single engine cancel sets isCancel, so with two engines
                                    // where one cancels and one finishes, the listener gets
                                    // onScanCanceled once, whichever engine reports last.
                                    if (cleanTaskState.isCancel) {
                                        cleanTaskState.cleanListener.onScanCanceled();
                                    } else {
                                        cleanTaskState.cleanListener.onScanFinished();
                                    }
                                }
                                // release runs on the main thread after the final callback, so the
                                // listener is nulled only after it has been told.
                                release();
                            }
                        });
                    }
                }

                @Override
                public void onScanCanceled() {
                    // Set before the decrement, so the last reporter sees the cancel even if that
                    // reporter itself finished normally.
                    cleanTaskState.isCancel = true;
                    final boolean allReported;
                    synchronized (ScanTask.this) {
                        allReported = --cleanTaskState.workCount == 0;
                    }
                    absEngine.release();
                    if (allReported) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cleanTaskState.cleanListener != null) {
                                    if (cleanTaskState.isCancel) {
                                        cleanTaskState.cleanListener.onScanCanceled();
                                    } else {
                                        cleanTaskState.cleanListener.onScanFinished();
                                    }
                                }
                                release();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 要明白这个类，有两个功能2个方法，暂停 及 解除引用
     *
     * 1. 暂停扫描
     * 2. 释放在内存里的资源
     *
     */

    public void cancelScan() {
        // Asks each engine to stop; any final notification then depends on the engines' scan
        // callbacks, while the task leaves CleanManager right away.
        if (cleanTaskState != null && cleanTaskState.engineMap != null) {
            for (Map.Entry<AbsEngine, ScanRequest> entryKV : cleanTaskState.engineMap.entrySet()) {
                entryKV.getKey().cancelScan();
            }
        }
        // 释放存在的ID
        CleanManager.getInstance(context).removeTaskById(mId);
    }

    /**
     * 释放所有的引擎资源
     */
    public void release() {
        if (cleanTaskState != null && cleanTaskState.engineMap != null) {
            // Sets isFinish and nulls the listener before clearing the map, so queued main-thread
            // runnables find no listener and later startWork calls return.
            cleanTaskState.clearState();
            cleanTaskState.engineMap.clear();
        }
        // Runs even when there is no state, so the id is removed from CleanManager whenever
        // release is called.
        CleanManager.getInstance(context).removeTaskById(mId);
    }

    public void update() {
        // Same gate as startScan: runs at most once, after every engine has reported its init
        // result.
        startWork(new Runnable() {
            @Override
            public void run() {
                updateInner();
            }
        });
    }

    /**
     * Relays each engine's update events and uses the same countdown as the scan path to send one
     * overall result.
     */
    private void updateInner() {
        // 通知已经开始检查更新
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (cleanTaskState.cleanListener != null) {
                    cleanTaskState.cleanListener.onCheckUpdateStarted();
                }
            }
        });
        // 初始化工作数
        cleanTaskState.workCount = cleanTaskState.engineMap.size();
        // 开始更新
        for (Map.Entry<AbsEngine, ScanRequest> entryKV : cleanTaskState.engineMap.entrySet()) {
            final AbsEngine absEngine = entryKV.getKey();
            absEngine.update(new AbsEngine.OnUpdateListener() {
                @Override
                public void onUpdateStarted() {
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cleanTaskState.cleanListener != null) {
                                cleanTaskState.cleanListener.onEngineUpdateStarted();
                            }
                        }
                    });

                }

                @Override
                public void onProgressChanged(int progress) {
                }

                @Override
                public void onUpdateFinished(final int type, final int errCode) {
                    // Type 0 stores the current time in milliseconds under
                    // SP_KEY_LAST_UPDATE_TIME_LONG in the CLEAN_MANAGER_SP file; commit writes
                    // synchronously on the calling thread.
                    if (type == 0) {
                        context.getSharedPreferences("CLEAN_MANAGER_SP", Context.MODE_PRIVATE)
                                .edit().putLong(SP_KEY_LAST_UPDATE_TIME_LONG, System.currentTimeMillis()).commit();
                    }
                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cleanTaskState.cleanListener != null) {
                                cleanTaskState.cleanListener.onEngineUpdateFinished(type, errCode);
                            }
                        }
                    });
                    // The per-engine result has already been posted at this point, so it is queued
                    // ahead of any overall finish posted below.
                    cleanTaskState.workCount--;
                    absEngine.release();
                    if (cleanTaskState.workCount == 0) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cleanTaskState.cleanListener != null) {
                                    if (cleanTaskState.isCancel) {
                                        cleanTaskState.cleanListener.onUpdateCanceled();
                                    } else {
                                        cleanTaskState.cleanListener.onUpdateFinished();
                                    }
                                }
                                // 释放引用占用的资源
                                release();
                            }
                        });
                    }
                }

                @Override
                public void onUpdateCanceled() {
                    // Marked before the count drops, so whichever engine reports last makes the
                    // overall result canceled.
                    cleanTaskState.isCancel = true;
                    cleanTaskState.workCount--;
                    absEngine.release();
                    if (cleanTaskState.workCount == 0) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cleanTaskState.cleanListener != null) {
                                    if (cleanTaskState.isCancel) {
                                        cleanTaskState.cleanListener.onUpdateCanceled();
                                    } else {
                                        cleanTaskState.cleanListener.onUpdateFinished();
                                    }
                                }
                                // 此处不能释放在内存里的资源
                            }
                        });
                    }
                }

                @Override
                public void onCheckStarted() {
                }
            });
        }

    }

    public void cancelUpdate() {
        // Asks each engine to stop updating; an init call must come first, and after release the
        // map is empty so the loop does nothing.
        for (Map.Entry<AbsEngine, ScanRequest> entryKV : cleanTaskState.engineMap.entrySet()) {
            entryKV.getKey().stopUpdate();
        }
    }

    /**
     * No-op implementation of every callback, so callers can extend it and override only the ones
     * they need.
     */
    public static class OnCleanEngineListenerWarpper implements OnCleanEngineListener {
        @Override
        public void onInitComplete() {
        }

        @Override
        public void onInitFail(Map<EngineDesc, Integer> initErrorInfos) {
        }

        @Override
        public void onScanStarted() {
        }

        @Override
        public void onTypeScanStarted(int cleanType) {
        }

        @Override
        public void onScan(int cleanType, String path) {
        }

        @Override
        public void onTargetScanFileSize(int scanType, String path, long size, int[] groupInfo) {
        }

        @Override
        public void onTargetScan(int cleanType, String path, AbsUselessModel info) {
        }

        @Override
        public void onCloudScanError(int cloudScanType, int errCode) {
        }

        @Override
        public void onTypeScanFinished(int cleanType, boolean cancel) {
        }

        @Override
        public void onScanCanceled() {
        }

        @Override
        public void onScanFinished() {
        }

        @Override
        public void onCheckUpdateStarted() {
        }

        @Override
        public void onEngineCheckUpdateStarted() {
        }

        @Override
        public void onEngineCheckUpdateFinished(int checkType, int errorCode) {
        }

        @Override
        public void onCheckUpdateFinished() {
        }

        @Override
        public void onUpdateStarted() {
        }

        @Override
        public void onEngineUpdateStarted() {
        }

        @Override
        public void onEngineUpdateFinished(int updateType, int errorCode) {
        }

        @Override
        public void onUpdateFinished() {
        }

        @Override
        public void onUpdateCanceled() {
        }

        @Override
        public void onUpdateProgressChanged(int progress) {
        }
    }

    /**
     * =========================================================================
     * ========================扫描相关监听框架===================================
     * =========================================================================
     */
    public interface OnInitCompleteListener {
        void onInitComplete();

        void onInitFail(int error);
    }

    /**
     * Holds the time in milliseconds of the last engine update that reported type 0.
     */
    protected static final String SP_KEY_LAST_UPDATE_TIME_LONG = "SP_KEY_LAST_UPDATE_TIME_LONG";

    /**
     * Stored per scan type in a ScanRequest and handed on to the engine along with its share of
     * the request.
     */
    public enum ScanRange {
        SCAN_RANGE_COMMON, SCAN_RANGE_ADVANCED, SCAN_RANGE_SUPERPOWER
    }

    /**
     * Scan and update callbacks from this class arrive on the main thread, while onInitComplete
     * and onInitFail arrive on whichever thread delivered the last init report.
     */
    public interface OnCleanEngineListener {
        //----清理相关
        void onInitComplete();

        void onInitFail(Map<EngineDesc, Integer> initErrorInfos);

        void onScanStarted();

        void onTypeScanStarted(int cleanType);

        void onScan(int cleanType, String path);

        void onTargetScanFileSize(int scanType, String path, long size, int[] groupInfo);

        void onTargetScan(int cleanType, String path, AbsUselessModel info);

        void onCloudScanError(int cloudScanType, int errCode);

        void onTypeScanFinished(int cleanType, boolean cancel);

        void onScanCanceled();

        void onScanFinished();

        //----更新相关
        void onCheckUpdateStarted();

        void onEngineCheckUpdateStarted();

        void onEngineCheckUpdateFinished(int checkType, int errorCode);

        void onCheckUpdateFinished();

        void onUpdateStarted();

        void onEngineUpdateStarted();

        void onEngineUpdateFinished(int updateType, int errorCode);

        void onUpdateFinished();

        void onUpdateCanceled();

        void onUpdateProgressChanged(int progress);
    }
}
