/*
 * A process-wide singleton that creates ScanTask objects bound to the application context and
 * registers each one by its own id. It then starts a scan or an engine update, either on the
 * calling thread or on AsyncTask's thread pool. Callers keep the returned id to cancel the task
 * later. The class also answers lookups over the EngineDesc values and reads the last update time
 * from shared preferences.
 */
package com.miui.optimizecenter.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.miui.optimizecenter.manager.engine.EngineDesc;

public class CleanManager {
    public static final int FLAG_NOT_GET_PACKAGE_INFO = 2;
    public static final String SP_FILE_NAME = "CLEAN_MANAGER_SP";
    protected static final String TAG = CleanManager.class.getSimpleName();
    private static CleanManager cleanManager = null;
    /**
     * Static registry of live tasks keyed by ScanTask.getmId(). Every access locks on the array
     * itself because scans may run on pool threads. Entries leave only through removeTaskById.
     */
    private static SparseArray<ScanTask> taskList = new SparseArray();
    private Context context;

    /**
     * Runs startScan of the first task on a worker thread; a null or empty argument array does
     * nothing.
     */
    private class AsyncScanTask extends AsyncTask<ScanTask, Void, Void> {
        private AsyncScanTask() {
        }

        protected Void doInBackground(ScanTask... tasks) {
            if (tasks != null && tasks.length > 0) {
                tasks[0].startScan();
            }
            return null;
        }
    }

    private CleanManager(Context context) {
        // Keeping the application context stops the singleton from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls build one instance; the context passed on later
     * calls is ignored.
     */
    public static synchronized CleanManager getInstance(Context context) {
        if (cleanManager == null) {
            cleanManager = new CleanManager(context);
        }
        return cleanManager;
    }

    public int startScan(ScanTask.OnCleanEngineListener meListener, ScanTask.ScanRequest request) {
        return startScan(meListener, request, false);
    }

    /**
     * The task is initialised and registered before startScan runs on the caller's thread. The id
     * is therefore returned only after startScan returns, but it is already visible to getTaskById
     * while the scan runs.
     */
    public int startScan(ScanTask.OnCleanEngineListener meListener, ScanTask.ScanRequest request, boolean isFirstPage) {
        ScanTask task = createEnableTask();
        task.initScan(request, meListener, isFirstPage);
        int taskId = addNewTask(task);
        task.startScan();
        return taskId;
    }

    /**
     * The task is registered first and the scan is queued on the thread pool, so the id comes back
     * at once and can be passed to cancelSacn while the scan is still running.
     */
    public int startScanAsync(ScanTask.OnCleanEngineListener meListener, ScanTask.ScanRequest request, boolean isFirstPage) {
        ScanTask task = createEnableTask();
        int taskId = addNewTask(task);
        task.initScan(request, meListener, isFirstPage);
        new AsyncScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ScanTask[]{task});
        return taskId;
    }

    private ScanTask createEnableTask() {
        return new ScanTask(this.context);
    }

    /**
     * Only cancels the task; it stays in the registry, unlike in cancelUpdate.
     */
    public void cancelSacn(int taskId) {
        ScanTask enableTask = getTaskById(taskId);
        if (enableTask != null) {
            enableTask.cancelScan();
        }
    }

    public int checkUpdate() {
        return -1;
    }

    public void cancelUpdate(int taskId) {
        // Removing before cancelling means a second call with the same id finds nothing and does
        // nothing.
        ScanTask enableTask = removeTaskById(taskId);
        if (enableTask != null) {
            enableTask.cancelUpdate();
            enableTask.release();
        }
    }

    /**
     * Update runs on the caller's thread after registration; the overload below limits it to one
     * engine.
     */
    public int update(ScanTask.OnCleanEngineListener meListener) {
        ScanTask task = createEnableTask();
        task.initUpdate(meListener);
        int taskId = addNewTask(task);
        task.update();
        return taskId;
    }

    public int update(ScanTask.OnCleanEngineListener meListener, EngineDesc engineId) {
        ScanTask task = createEnableTask();
        task.initUpdate(meListener, engineId);
        int taskId = addNewTask(task);
        task.update();
        return taskId;
    }

    public String[] getEngineList() {
        // Copies each engine name in enum declaration order; with three engines the result has
        // three entries, index 0 to 2.
        int i = 0;
        String[] engineList = new String[EngineDesc.values().length];
        for (EngineDesc engine : EngineDesc.values()) {
            int i2 = i + 1;
            engineList[i] = engine.name;
            i = i2;
        }
        return engineList;
    }

    /**
     * Returns the localized name of the first engine whose name matches. An unknown or null id
     * yields null.
     */
    public String getEngineName(String engineId) {
        for (EngineDesc engine : EngineDesc.values()) {
            if (engine.name.equals(engineId)) {
                return this.context.getString(engine.nameStringId);
            }
        }
        return null;
    }

    /**
     * Unknown ids report no cloud-scan support.
     */
    public boolean isSupportCloudScan(String engineId) {
        for (EngineDesc engine : EngineDesc.values()) {
            if (engine.name.equals(engineId)) {
                return engine.isSupportCloundScan;
            }
        }
        return false;
    }

    public int addNewTask(ScanTask cleanTask) {
        Log.d(TAG, "addNewTask");
        synchronized (taskList) {
            // put replaces any task already stored under the same id.
            taskList.put(cleanTask.getmId(), cleanTask);
        }
        return cleanTask.getmId();
    }

    public ScanTask getTaskById(int taskId) {
        ScanTask cleanTask;
        synchronized (taskList) {
            cleanTask = taskList.get(taskId);
        }
        return cleanTask;
    }

    public ScanTask removeTaskById(int taskId) {
        ScanTask cleanTask;
        Log.d(TAG, "removeTaskById id: " + taskId);
        // The read and the removal happen under one lock, so two removers cannot both get the same
        // task. The result is null when the id is absent.
        synchronized (taskList) {
            cleanTask = taskList.get(taskId);
            taskList.remove(taskId);
        }
        return cleanTask;
    }

    public long getLastUpdateTime() {
        // Mode 0 opens the private preference file; -1 means the time was never stored.
        return this.context.getSharedPreferences(SP_FILE_NAME, 0).getLong("SP_KEY_LAST_UPDATE_TIME_LONG", -1);
    }
}
