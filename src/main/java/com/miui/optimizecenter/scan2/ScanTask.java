/*
 * Runs one scan request across several engines and merges their events into one callback. The
 * constructor takes a new id and splits the request among the engines in EngineDesc order, with
 * each engine claiming the types it supports. run() then reports the start and submits every
 * engine to a two-thread pool shared by all tasks. EngineListener passes engine events to the
 * callback, drops whitelisted targets and counts engine ends; the end that brings the count to the
 * number of engines reports a cancel or a finish, depending on whether cancelScan2 was called. The
 * callback should be set before run, as ScanManager does, or events are dropped.
 */
package com.miui.optimizecenter.scan2;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.miui.optimizecenter.clean.CleanManager2;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanTask implements Runnable {

    /**
     * Static, so at most two engine scans run at a time across all tasks, and the rest wait in the
     * queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(2, new ScanThreadFactory());

    /**
     * Scan type ids, each a single bit, so types can be OR-ed into an engine's support mask and
     * tested with &. getTypeName looks them up.
     */
    public static final SparseArray<String> typeNames = new SparseArray<>();

    /**
     * Gives each task a distinct id, counting up from 0; assigned in the static block.
     */
    private static AtomicInteger idCounter;

    private ScanTaskCallback callback;

    /**
     * Written by the cancelling thread and read by whichever engine thread reports the last end.
     */
    private volatile boolean canceled;

    private Context context;
    /**
     * Whitelist check for found targets. startScan sets it before any engine is submitted, because
     * the target callbacks read it.
     */
    private CleanManager2 filter;
    private ScanRequest request;
    /**
     * Maps each engine to its part of the request. Access is guarded by synchronizing on the map
     * itself, because cancelScan2 may iterate it from another thread. Being a HashMap, it submits
     * engines in no set order.
     */
    private final HashMap<AbsEngine, ScanRequest> engineRequests = new HashMap<>();
    private int taskId;

    private AbsEngine.EngineScanListener engineListener = new EngineListener();

    /**
     * Counts engine ends, finish and cancel alike, across pool threads; engineCount is fixed once
     * initEngines returns.
     */
    private AtomicInteger finishedCount = new AtomicInteger();
    private int engineCount = 0;

    static {
        typeNames.put(1, "APP_CACHE");
        typeNames.put(2, "RESIDUAL");
        typeNames.put(4, "SYSTEM_CACHE");
        typeNames.put(8, "OBSOLETE");
        typeNames.put(16, "APK_FILE");
        typeNames.put(32, "MEMORY");
        typeNames.put(64, "EMPTY_FOLDER");
        typeNames.put(128, "LARGE_FILE");
        typeNames.put(256, "VIDEO");
        typeNames.put(512, "INSTALLED");
        typeNames.put(1024, "ADDITION_DIR");
        typeNames.put(2048, "APP_DATA");
        typeNames.put(4096, "C_LARGE_FILE");

        typeNames.put(8192, "WECHAT");
        typeNames.put(16384, "QQ");
        typeNames.put(32768, "WHATSAPP");
        typeNames.put(65536, "FACEBOOK");

        typeNames.put(131072, "JUNK_FILE_MI");
        typeNames.put(262144, "MULTI_VIDEO");
        typeNames.put(524288, "STORAGE_OCCUPIES");
        typeNames.put(1048576, "SYSTEM_LOG");

        idCounter = new AtomicInteger();
    }

    private class EngineListener implements AbsEngine.EngineScanListener {
        public void onProgress(AbsEngine absEngine, int current, int total) {
            if (callback != null) {
                callback.onProgress2(ScanTask.this, current, total);
            }
        }

        public void onScan(AbsEngine absEngine, int type, String path) {
            if (callback != null) {
                callback.onScan2(ScanTask.this, type, path);
            }
        }

        /**
         * A cancel counts as an engine end just as a finish does.
         */
        public void onScanCanceled(AbsEngine absEngine) {
            Log.i("ScanTask", "ScanTask " + ScanTask.this.hashCode() + " onScanCanceled engine :" + absEngine.getClass().getSimpleName());
            onEngineFinished();
        }

        public void onScanFinished(AbsEngine absEngine) {
            Log.i("ScanTask", "ScanTask " + ScanTask.this.hashCode() + " onScanFinished engine :" + absEngine.getClass().getSimpleName());
            onEngineFinished();
        }

        /**
         * Only logged, because startScan has already reported the task-level start.
         */
        public void onScanStarted(AbsEngine absEngine) {
            Log.i("ScanTask", "ScanTask " + ScanTask.this.hashCode() + " onScanStarted engine :" + absEngine.getClass().getSimpleName());
        }

        public void onTargetScan(AbsEngine absEngine, int type, String path, BaseAppUselessModel releaseChannel) {
            // Drops whitelisted paths and null models; a kept model starts checked only when the
            // engine advises deleting it.
            if (!ScanTask.this.filter.isWhitelisted(type, path) && releaseChannel != null) {
                releaseChannel.setIsChecked(releaseChannel.isAdviseDel());
                if (callback != null) {
                    callback.onTargetScan2(ScanTask.this, type, path, releaseChannel);
                }
            }
        }

        public void onTargetScanFileSize(AbsEngine absEngine, int type, String path, long size, int count, boolean adviseDel) {
            if (ScanTask.this.filter.isWhitelisted(type, path)) {
                return;
            }
            if (callback != null) {
                callback.onTargetScanFileSize2(ScanTask.this, type, path, size, count, adviseDel);
            }
        }

        public void onTypeScanFinished(AbsEngine absEngine, int type) {
            if (callback != null) {
                callback.onTypeScanFinished2(ScanTask.this, type);
            }
        }

        public void onTypeScanStarted(AbsEngine absEngine, int type) {
            if (callback != null) {
                callback.onTypeScanStarted2(ScanTask.this, type);
            }
        }
    }

    public interface ScanTaskCallback {
        void onProgress2(ScanTask scanTask, int current, int total);

        void onScan2(ScanTask scanTask, int type, String path);

        void onScanCanceled2(ScanTask scanTask);

        void onScanFinished2(ScanTask scanTask);

        void onTargetScanFileSize2(ScanTask scanTask, int type, String path, long size, int count, boolean adviseDel);

        void onTargetScan2(ScanTask scanTask, int type, String path, BaseAppUselessModel releaseChannel);

        void onTypeScanFinished2(ScanTask scanTask, int type);

        void onTypeScanStarted2(ScanTask scanTask, int type);

        void onScanStarted2(ScanTask scanTask);
    }

    public ScanTask(Context context, ScanRequest scanRequest) {
        this.context = context;
        request = scanRequest;
        taskId = idCounter.getAndIncrement();
        initEngines();
    }

    private void initEngines() {
        Log.i("ScanTask", "ScanTask " + hashCode() + " initScan");
        List<EngineDesc> orderedList = EngineDesc.getOrderedList();
        synchronized (engineRequests) {
            Iterator<EngineDesc> iterator = orderedList.iterator();
            while (iterator.hasNext()) {
                EngineDesc next = iterator.next();
                // With removeClaimed true, each engine takes its types out of the caller's
                // request. An engine earlier in the ordered list therefore wins any type that two
                // engines both support, and the request keeps only the types no engine claimed.
                ScanRequest extractEngines = request.extractEngines(next, next.supportFunction, true);
                if (extractEngines != null && extractEngines.engineRanges != null && extractEngines.engineRanges.size() > 0) {
                    // extractEngines does not copy flags, so each engine request gets them from
                    // the original.
                    extractEngines.setFlags(request.getFlags());
                    // Engines with nothing to scan are never created.
                    engineRequests.put(AbsEngine.createEngine(next, context, engineListener), extractEngines);
                }
            }
            // If no engine matched, engineCount is 0 and no engine can report an end, so startScan
            // reports the end itself.
            engineCount = engineRequests.size();
        }
    }

    /**
     * Chooses the event by the canceled flag as it stands when the last engine ends.
     */
    private void notifyFinished() {
        if (callback != null) {
            if (canceled) {
                callback.onScanCanceled2(this);
            } else {
                callback.onScanFinished2(this);
            }
        }
    }

    private void onEngineFinished() {
        // Only the end that brings the count to engineCount reports. Example: with 3 engines, ends
        // 1 and 2 do nothing, and end 3 makes the count 3 and reports once.
        if (finishedCount.incrementAndGet() == engineCount) {
            notifyFinished();
        }
    }

    @Override
    public void run() {
        startScan();
    }

    public void setCallback(ScanTaskCallback scanTaskCallback) {
        callback = scanTaskCallback;
    }

    public int getTaskId() {
        return taskId;
    }

    public void startScan() {
        Log.i("ScanTask", "ScanTask " + hashCode() + " startScan");
        // Reported before any engine is submitted, so the start comes ahead of the engines'
        // events.
        if (callback != null) {
            callback.onScanStarted2(this);
        }
        filter = CleanManager2.getInstance(context);
        synchronized (engineRequests) {
            for (Map.Entry<AbsEngine, ScanRequest> entry : engineRequests.entrySet()) {
                AbsEngine engine = entry.getKey();
                ScanRequest request = entry.getValue();
                executor.execute(new EngineScanRunnable(this, engine, request));
            }
        }
        if (engineCount == 0) {
            notifyFinished();
        }
    }

    /**
     * Sets canceled before stopping the engines, so the end they then report is delivered as a
     * cancel; the task still waits for every engine to report an end.
     */
    public void cancelScan2() {
        Log.i("ScanTask", "ScanTask " + hashCode() + " cancelScan");
        canceled = true;
        synchronized (engineRequests) {
            for (Map.Entry<AbsEngine, ScanRequest> entry : engineRequests.entrySet()) {
                entry.getKey().cancelScan();
            }
        }
    }

    /**
     * Returns null for ids not in the table, including OR-ed combinations.
     */
    public static String getTypeName(int i) {
        return typeNames.get(i);
    }
}
