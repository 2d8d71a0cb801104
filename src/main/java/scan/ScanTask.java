/*
 * Runs one scan request as several engine scans and reports them as one. The constructor gives the
 * task a process-wide id and splits its options across EngineDesc.getOrderedList, creating an
 * engine for each share that is not empty. startScan reports the start, then submits every engine
 * to a shared pool of two threads. EngineListener relays engine events to the ScanTaskListener,
 * dropping ignored or whitelisted paths. Each engine end event bumps a counter, and the call that
 * reaches engineCount reports the whole task as finished, or as canceled if cancelScan2 ran first.
 */
package scan;

import record.CleanRecordManager;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.miui.optimizecenter.clean.CleanManager2;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanTask implements Runnable {
    /**
     * Maps each single-bit target type to a readable name for getScanTypeName.
     */
    public static final SparseArray scanTypeNames = new SparseArray();

    static {
        scanTypeNames.put(1, "APP_CACHE");
        scanTypeNames.put(2, "RESIDUAL");
        scanTypeNames.put(4, "SYSTEM_CACHE");
        scanTypeNames.put(8, "OBSOLETE");
        scanTypeNames.put(16, "APK_FILE");
        scanTypeNames.put(32, "MEMORY");
        scanTypeNames.put(64, "EMPTY_FOLDER");
        scanTypeNames.put(128, "LARGE_FILE");
        scanTypeNames.put(256, "VIDEO");
        scanTypeNames.put(512, "INSTALLED");
        scanTypeNames.put(1024, "ADDITION_DIR");
        scanTypeNames.put(2048, "APP_DATA");
        scanTypeNames.put(4096, "C_LARGE_FILE");

        scanTypeNames.put(8192, "WECHAT");
        scanTypeNames.put(16384, "QQ");
        scanTypeNames.put(32768, "WHATSAPP");
        scanTypeNames.put(65536, "FACEBOOK");

        scanTypeNames.put(131072, "JUNK_FILE_MI");
        scanTypeNames.put(262144, "MULTI_VIDEO");
        scanTypeNames.put(1048576, "SYSTEM_LOG");
    }

    public interface ScanTaskListener {
        void onTargetScan2(ScanTask task, int type, String path, BaseAppUselessModel model);

        void onScan2(ScanTask task, int type, String path);

        void onScanCanceled2(ScanTask task);

        void onTargetScanFileSize2(ScanTask task, int type, String path, long size, int scanCount,
                                   boolean hasChild);

        void onScanFinished2(ScanTask task);

        void onTypeScanFinished2(ScanTask task, int type);

        void onScanStarted2(ScanTask task);

        void onTypeScanStarted2(ScanTask task, int type);

        void onProgress2(ScanTask task, int type, int percent);
    }

    /**
     * Shared by every ScanTask, so at most two engine scans run at once across all tasks and the
     * rest wait in the queue. Threads are named ScanTask #1, #2 and so on.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "ScanTask #" + threadNumber.getAndIncrement());
        }
    });

    /**
     * Starts at 0, so the first task gets id 0; ids keep rising until the int wraps.
     */
    private static AtomicInteger nextTaskId = new AtomicInteger();

    /**
     * Written by cancelScan2 on the caller's thread and read by notifyFinished on an engine
     * thread, hence volatile.
     */
    private volatile boolean cancelled;
    private Context context;
    /**
     * Engine to the ScanOptions it scans with; every access synchronizes on this map.
     */
    private final HashMap engineTasks = new HashMap();
    /**
     * Counts engine end events; compared against engineCount, which is fixed once initEngines has
     * run.
     */
    private AtomicInteger finishedCount = new AtomicInteger();
    private int engineCount = 0;

    /**
     * One listener shared by all engines of this task.
     */
    private AbsEngine.EngineScanListener engineListener = new EngineListener();

    private ScanTaskListener listener;

    private ScanOptions options;

    private CleanRecordManager sizeHelper;

    private int taskId;

    private class EngineListener implements AbsEngine.EngineScanListener {

        @Override
        public void onProgress(AbsEngine engine, int type, int percent) {
            if (getListener(ScanTask.this) != null) {
                getListener(ScanTask.this).onProgress2(ScanTask.this, type, percent);
            }
        }

        @Override
        public void onScan(AbsEngine engine, int type, String path) {
            if (getListener(ScanTask.this) != null) {
                getListener(ScanTask.this).onScan2(ScanTask.this, type, path);
            }
        }

        /**
         * A canceled engine counts toward completion just like a finished one.
         */
        @Override
        public void onScanCanceled(AbsEngine engine) {
            Log.i("ScanTask", "ScanTask " + ScanTask.this.hashCode() + " onScanCanceled engine :"
                    + engine.getClass().getSimpleName());
            notifyEngineDone(ScanTask.this);
        }

        @Override
        public void onScanFinished(AbsEngine engine) {
            Log.i("ScanTask", "ScanTask " + ScanTask.this.hashCode() + " onScanFinished engine :"
                    + engine.getClass().getSimpleName() + "  hashCode " + engine.hashCode());
            notifyEngineDone(ScanTask.this);
        }

        @Override
        public void onScanStarted(AbsEngine engine) {
            Log.i("ScanTask", "ScanTask " + ScanTask.this.hashCode() + " onScanStarted engine :"
                    + engine.getClass().getSimpleName() + "  hashCode " + engine.hashCode());
        }

        @Override
        public void onTargetScan(AbsEngine engine, int type, String path, BaseAppUselessModel model) {
            // Results for ignored or whitelisted paths and results without a model are dropped
            // before reaching the listener.
            if (!getSizeHelper(ScanTask.this).isIgnored(type, path) && !CleanManager2.getInstance(context).isWhitelisted(type, path)) {
                if (model != null) {
                    // The item starts selected exactly when the engine advises deleting it.
                    model.setIsChecked(model.isAdviseDel());
                    if (getListener(ScanTask.this) != null) {
                        getListener(ScanTask.this).onTargetScan2(ScanTask.this, type, path, model);
                    }
                }
            }
        }

        @Override
        public void onTargetScanFileSize(AbsEngine engine, int type, String path, long size, int scanCount,
                                         boolean hasChild) {
            // Same path filtering as onTargetScan, but here no model is required.
            if (!getSizeHelper(ScanTask.this).isIgnored(type, path) && !CleanManager2.getInstance(context).isWhitelisted(type, path)) {
                if (getListener(ScanTask.this) != null) {
                    getListener(ScanTask.this).onTargetScanFileSize2(ScanTask.this, type, path, size, scanCount,
                            hasChild);
                }
            }
        }

        @Override
        public void onTypeScanFinished(AbsEngine engine, int type) {
            if (getListener(ScanTask.this) != null) {
                getListener(ScanTask.this).onTypeScanFinished2(ScanTask.this, type);
            }
        }

        @Override
        public void onTypeScanStarted(AbsEngine engine, int type) {
            if (getListener(ScanTask.this) != null) {
                getListener(ScanTask.this).onTypeScanStarted2(ScanTask.this, type);
            }
        }

    }

    public ScanTask(Context context, ScanOptions options) {
        this.context = context;
        this.options = options;
        this.taskId = nextTaskId.getAndIncrement();
        initEngines();
    }

    /**
     * Because filterEngines is called with moveout set, each type goes to the first engine in
     * order that supports it. With ranges for types 1 and 2, an engine supporting 1 takes {1}, and
     * a later one supporting 1|2 gets only {2}. Engines left with no types are not created, and
     * types no engine supports are never scanned.
     */
    private void initEngines() {
        Log.i("ScanTask", "ScanTask " + hashCode() + " initScan");
        List<EngineDesc> engines = EngineDesc.getOrderedList();
        synchronized (engineTasks) {
            for (EngineDesc engineDesc : engines) {
                ScanOptions newOptions = options.filterEngines(engineDesc, engineDesc.supportFunction,
                        true);
                if (newOptions != null
                        && newOptions.rangeMap != null
                        && newOptions.rangeMap.size() > 0) {
                    // filterEngines leaves userId at 0, so it is copied from the request.
                    newOptions.setUserId(options.getUserId());
                    AbsEngine engine = AbsEngine.createEngine(engineDesc, context, engineListener);
                    engineTasks.put(engine, newOptions);
                }
            }
            // The number of end events onEngineFinished waits for; a task with no engines gets 0.
            engineCount = engineTasks.size();
        }
    }

    /**
     * Chooses cancel or finish by the flag at the moment the last engine ends, so a cancel that
     * came before that point turns the run into onScanCanceled2.
     */
    private void notifyFinished() {
        if (listener != null) {
            if (cancelled) {
                listener.onScanCanceled2(this);
            } else {
                listener.onScanFinished2(this);
            }
        }
    }

    // 所有引擎都结束后才回调整体的完成或取消
    private void onEngineFinished() {
        // incrementAndGet is atomic, so only the one call that lands exactly on engineCount
        // reports. With 3 engines, the third end event does it and the first two only log.
        if (finishedCount.incrementAndGet() == engineCount) {
            notifyFinished();
        } else {
            Log.i("ScanTask", "ScanTask " + hashCode() + " engine :"
                    + "not all finish ,mRunningEngineCount=" + engineCount);
        }
    }

    /**
     * The flag is set before the engines are told to stop, so the end report that follows their
     * stop is onScanCanceled2.
     */
    public void cancelScan2() {
        Log.i("ScanTask", "ScanTask " + hashCode() + " cancelScan");
        this.cancelled = true;
        synchronized (engineTasks) {
            Iterator iterator = engineTasks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pairs = (Map.Entry) iterator.next();
                AbsEngine engine = (AbsEngine) pairs.getKey();
                engine.cancelScan();
            }
        }
    }

    public int getTaskId() {
        return taskId;
    }

    public void setListener(ScanTaskListener listener) {
        this.listener = listener;
    }

    /**
     * With no engines nothing is submitted, and the end is reported at once.
     */
    public void startScan() {
        Log.i("ScanTask", "ScanTask " + hashCode() + " startScan");
        if (listener != null) {
            listener.onScanStarted2(this);
        }
        // Assigned before any engine is submitted, because engine callbacks read it from pool
        // threads.
        sizeHelper = CleanRecordManager.getInstance(context);
        synchronized (engineTasks) {
            Iterator iterator = engineTasks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pairs = (Map.Entry) iterator.next();

                final AbsEngine engine = (AbsEngine) pairs.getKey();
                final ScanOptions engineOptions = (ScanOptions) pairs.getValue();

                // Each engine runs as its own pool job; this method returns without waiting for
                // any of them.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        engine.startScan(engineOptions);
                    }
                });
            }
        }
        if (engineCount == 0) {
            notifyFinished();
        }
    }

    /**
     * Runs on the thread that ScanManager hands it to. It only starts engines, so that thread is
     * soon free.
     */
    public void run() {
        startScan();
    }

    /**
     * Returns null for a value that is not a known single flag, such as 3.
     */
    public static String getScanTypeName(int targetType) {
        return (String) scanTypeNames.get(targetType);
    }

    /**
     * Static accessors that EngineListener uses to reach the outer task's fields.
     */
    static CleanRecordManager getSizeHelper(ScanTask task) {
        return task.sizeHelper;
    }

    static ScanTaskListener getListener(ScanTask task) {
        return task.listener;
    }

    static void notifyEngineDone(ScanTask task) {
        task.onEngineFinished();
    }

}
