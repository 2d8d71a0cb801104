/*
 * Runs one scan request across several engines. While the task is built, initScan walks the
 * descriptors from EngineDesc.getOrderedList in order and creates an engine for each one that
 * supports some of the requested types, giving it those types and removing them from the request,
 * so each type goes to at most one engine. startScan submits every chosen engine to a shared
 * two-thread pool. Engine events pass through MyEngineScanListener, which drops whitelisted keys
 * and sets delete advice before forwarding to the TaskScanListener. When every engine has reported
 * finished or canceled, the wake lock is released and one final finished or canceled event is
 * sent.
 */
package com.miui.optimizecenter.manager.scan;

import android.content.Context;
import android.util.Log;

import com.miui.optimizecenter.enums.EngineSettings;
import com.miui.optimizecenter.manager.BlackWhiteManager;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.power.AlteRelPowerManager;
import com.miui.optimizecenter.preferences.AlteRelSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanTask implements Runnable {
    private static final String TAG = "ScanTask";
    public static final String PKG_EMPTY_FOLDER = "pkg_empty_folder";
    public static final String PKG_SYSTEM_CACHE = "pkg_system_cache";
    /**
     * Each type is its own bit, so a set of types can be OR-ed into one mask and tested with &,
     * e.g. SCAN_TYPE_APP_CACHE | SCAN_TYPE_SYSTEM_CACHE = 0x05.
     */
    public static final int SCAN_TYPE_APP_CACHE = 0x01;
    public static final int SCAN_TYPE_RESIDUAL = 0x02;
    public static final int SCAN_TYPE_SYSTEM_CACHE = 0x04;
    public static final int SCAN_TYPE_OBSOLETE = 0x08;
    public static final int SCAN_TYPE_APK_FILE = 0x10;
    public static final int SCAN_TYPE_MEMORY = 0x20;
    public static final int SCAN_TYPE_EMPTY_FOLDER = 0x40;
    public static final int SCAN_TYPE_LARGE_FILE = 0x80;
    public static final int SCAN_TYPE_INSTALLED = 0x200;
    public static final int SCAN_TYPE_VIDEO = 0x100;
    public static final int SCAN_TYPE_ADDITION_DIR = 0x400;
    public static final int SCAN_TYPE_APP_DATA = 0x800;
    public static final int SCAN_TYPE_CM_LARGE_FILE = 0x1000;
    public static final int SCAN_TYPE_WECHAT = 0x2000;
    public static final int SCAN_TYPE_QQ = 0x4000;

    /**
     * 最大同时扫描的线程数
     */
    private static final int MAX_THREAD = 2;

    /**
     * Static, so at most two engine scans run at once across all tasks in the process; further
     * engines wait in the pool's queue.
     */
    private static ExecutorService sScanTaskExecutorService = Executors.newFixedThreadPool(MAX_THREAD, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ScanTask #" + mCount.getAndIncrement());
        }
    });

    /**
     * Task ids start at 0 and increase by one per task created.
     */
    private static AtomicInteger sIdAtomicInteger = new AtomicInteger();

    private Context mContext;


    private int mId;
    /**
     * 能够执行这类扫描的Engine列表以及Engine对应的请求
     */
    private HashMap<AbsEngine, ScanRequest> readyEngineMap = new HashMap<AbsEngine, ScanRequest>();
    private AbsEngine.EngineScanListener mEngineScanListener = new MyEngineScanListener();

    /**
     * 在initScan()中被赋值。
     */
    private int mRunningEngineCount;

    private AtomicInteger mFinishedScannedCount = new AtomicInteger();

    private ScanRequest mScanRequest;

    /**
     * Volatile because cancelScan sets it on the caller's thread while notifyScanFinished may read
     * it on another thread.
     */
    private volatile boolean mIsCanceled;

    private TaskScanListener mScanListener;

    private BlackWhiteManager mBWManager;


    /**
     * initScan runs here, so engines are created and the given request loses the types they take
     * as soon as the task is built, even if it never runs; reusing that request for another task
     * yields only the types no engine took.
     */
    public ScanTask(Context context, ScanRequest request) {
        mRunningEngineCount = 0;
        mContext = context;
        mScanRequest = request;
        mId = sIdAtomicInteger.getAndIncrement();
        initScan();
    }

    public int getmId() {
        return mId;
    }

    public void setmScanListener(TaskScanListener listener) {
        mScanListener = listener;
    }

    /**
     * Sets the weight of each listed EngineDesc named CM or TENCENT; descriptors with other names
     * keep their weight.
     */
    private void setEngineVal(int cmVal, int tencentVal) {
        List<EngineDesc> descList = EngineDesc.getOrderedList();
        Iterator<EngineDesc> itr = descList.iterator();
        while (itr.hasNext()) {
            EngineDesc desc = itr.next();
            if (desc.name.equals("CM")) {
                desc.weight = cmVal;
            } else if (desc.name.equals("TENCENT")) {
                desc.weight = tencentVal;
            }
        }
    }

    private void updateEngine() {
        try {
            AlteRelSettings settings = AlteRelSettings.getInstance
                    (mContext);
            EngineSettings engine = settings.getScanEngine();
            // BY_CM gives CM weight 2 and TENCENT 1, BY_TENCENT the reverse, and any other setting
            // changes nothing; any exception is printed and the scan goes on with the current
            // weights.
            switch (engine) {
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
     * 根据当前扫描请求，查找出对应的AbsEngine，创建对应的ScanRequest并放入ready列表中
     */
    private void initScan() {
        Log.i(TAG, "ScanTask " + this.hashCode() + " initScan");
        //根据配置进行更新
        updateEngine();
        // Read after updateEngine, so the weights just set are in place.
        List<EngineDesc> descList = EngineDesc.getOrderedList();
        synchronized (readyEngineMap) {
            Iterator<EngineDesc> itr = descList.iterator();
            while (itr.hasNext()) {
                EngineDesc desc = itr.next();
                //得到当前Request中此Engine可以完成的扫描子集
                ScanRequest subRequest = mScanRequest.getMatchScanType(desc.supportFunction, true);
                if (subRequest != null && subRequest.scanTypeMap != null
                        && subRequest.scanTypeMap.size() > 0) {
                    // The sub-request is created with zero flags, so the caller's flags are copied
                    // over.
                    subRequest.setFlags(mScanRequest.getFlags());
                    AbsEngine engine = AbsEngine.createEngine(desc, mContext,
                            mEngineScanListener);
                    readyEngineMap.put(engine, subRequest);
                }
            }
            // One entry per engine that got at least one type; this is how many finish or cancel
            // reports verifyAlreadyFinish waits for.
            mRunningEngineCount = readyEngineMap.size();
        }
    }

    public void startScan() {
        Log.i(TAG, "ScanTask " + this.hashCode() + " startScan");
        // onScanStarted is sent before anything else, even when no engine will run, so the
        // listener must be set before the task runs.
        if (mScanListener != null) {
            mScanListener.onScanStarted(this);
        }
        // Assigned before any engine is submitted, since the engine callbacks below use it.
        mBWManager = BlackWhiteManager.getInstance(mContext);
        // With no engines there will be no engine reports, so the task ends here without taking
        // the wake lock.
        if (mRunningEngineCount == 0) {
            notifyScanFinished();
            return;
        }
        // Held until verifyAlreadyFinish sees the last engine report.
        AlteRelPowerManager.getInstance(mContext).acquireWakeLock(1);
        synchronized (readyEngineMap) {
            Iterator<Map.Entry<AbsEngine, ScanRequest>> itr = readyEngineMap.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<AbsEngine, ScanRequest> e = itr.next();
                final AbsEngine absEngine = e.getKey();
                final ScanRequest scanRequest = e.getValue();

                sScanTaskExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        absEngine.startScan(scanRequest);
                    }
                });
            }
        }
    }

    public void cancelScan() {
        Log.i(TAG, "ScanTask " + this.hashCode() + " cancelScan");
        // Set before the engines are told to stop, so the final report comes out as canceled;
        // engines still report through onScanCanceled or onScanFinished and are counted as usual.
        mIsCanceled = true;
        synchronized (readyEngineMap) {
            Iterator<Map.Entry<AbsEngine, ScanRequest>> itr = readyEngineMap.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<AbsEngine, ScanRequest> e = itr.next();

                final AbsEngine absEngine = e.getKey();
                absEngine.cancelScan();
            }
        }
    }

    @Override
    public void run() {
        startScan();
    }

    private void verifyAlreadyFinish() {

        // Each engine's finish or cancel adds one; with 3 engines the third report makes the count
        // 3, and incrementAndGet lets exactly one caller see that equality, so the wake lock is
        // released and the end reported once.
        if (mFinishedScannedCount.incrementAndGet() == mRunningEngineCount) {

            AlteRelPowerManager.getInstance(mContext).releaseWakeLock(1);
            notifyScanFinished();
        }
    }

    private void notifyScanFinished() {
        if (mScanListener != null) {
            // Reports canceled if cancelScan was called at any point before this, even when every
            // engine completed normally.
            if (mIsCanceled) {
                mScanListener.onScanCanceled(ScanTask.this);
            } else {
                mScanListener.onScanFinished(ScanTask.this);
            }
        }
    }

    private class MyEngineScanListener implements AbsEngine.EngineScanListener {
        @Override
        public void onScanStarted(AbsEngine engine) {
            Log.i(TAG, "ScanTask " + this.hashCode() + " onScanStarted " +
                    "engine :" + engine.getClass().getName());
        }

        @Override
        public void onTypeScanStarted(AbsEngine engine, int scanType) {
            if (mScanListener != null) {
                mScanListener.onTypeScanStarted(ScanTask.this, scanType);
            }
        }

        @Override
        public void onScan(AbsEngine engine, int scanType, String appName) {
            if (mScanListener != null) {
                mScanListener.onScan(ScanTask.this, scanType, appName);
            }
        }

        @Override
        public void onTargetScanFileSize(AbsEngine engine, int scanType, String path,
                                            long size, int[] groupInfo) {
            // Whitelisted paths are dropped without notice.
            if (mBWManager.isWhiteKey(path)) {
                return;
            }

            if (mScanListener != null) {
                mScanListener.onTargetScanFileSize(ScanTask.this, scanType, path, size, groupInfo);
            }
        }

        @Override
        public void onTargetScan(AbsEngine engine, int scanType, String key, BaseAppUselessModel model) {
            // Whitelisted keys and null models are dropped; otherwise the model's advise-delete
            // flag comes from BlackWhiteManager and its checked state starts equal to it.
            if (mBWManager.isWhiteKey(key) || model == null) {
                return;
            }

            model.setIsAdviseDel(mBWManager.isAdviseDel(scanType, model));
            model.setIsChecked(model.isAdviseDel());
            if (mScanListener != null) {
                mScanListener.onTargetScan(ScanTask.this, scanType, key, model);
            }
        }

        @Override
        public void onTypeScanFinished(AbsEngine engine, int scanType) {
            if (mScanListener != null) {
                mScanListener.onTypeScanFinished(ScanTask.this, scanType);
            }
        }

        @Override
        public void onScanCanceled(AbsEngine engine) {
            Log.i(TAG, "ScanTask " + ScanTask.this.hashCode() + " onScanCanceled engine :" + engine.getClass().getName());

            verifyAlreadyFinish();

        }

        @Override
        public void onScanFinished(AbsEngine engine) {
            Log.i(TAG, "ScanTask " + ScanTask.this.hashCode() + " onScanFinished engine :" + engine.getClass().getName());
            verifyAlreadyFinish();
        }
    }

    /**
     * Task-level events, each passing the reporting ScanTask; SScanTaskManager.MyScanListener
     * implements it to repost them to the main thread and to drop ended tasks from its list.
     */
    public interface TaskScanListener {
        void onScanStarted(ScanTask task);

        void onTypeScanStarted(ScanTask task, int scanType);

        void onScan(ScanTask task, int scanType, String appName);

        void onTargetScanFileSize(ScanTask task, int scanType, String key, long size, int[] groupInfo);

        void onTargetScan(ScanTask task, int scanType, String key, BaseAppUselessModel model);

        void onTypeScanFinished(ScanTask task, int scanType);

        void onScanCanceled(ScanTask task);

        void onScanFinished(ScanTask task);
    }
}
