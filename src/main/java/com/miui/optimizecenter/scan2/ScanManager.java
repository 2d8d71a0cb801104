/*
 * Starts scans as ScanTask objects on the shared heavy executor and keeps them in an id-keyed
 * table until they end. Callers use the id to cancel a scan or to wait for its end. Each task gets
 * a WeakScanCallback that turns task events into ScanListener calls, throttling path events and
 * choosing the calling thread or the main thread; on finish or cancel the callback drops the task
 * from the table. The task table and the per-id finish-listener lists are shared by caller threads
 * and scan threads, so every access goes through lock. A finish listener runs only if it is added
 * before its task reports its finish.
 */
package com.miui.optimizecenter.scan2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScanManager {
    private static ScanManager instance;
    private Context context;
    /**
     * Bound to the main looper, and used for every event posted to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Running tasks by id, kept from startScan until the task's finish or cancel callback removes
     * them; read and written only under lock.
     */
    private SparseArray<ScanTask> tasks = new SparseArray<>();

    /**
     * Called with the task id when that task finishes normally; a canceled task never calls it.
     */
    public interface ScanFinishListener {
        void onSubScanFinished(int taskId);
    }

    public ScanManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Holds the listener through a weak reference, so a running scan does not keep it alive; once
     * the listener is collected, its events are dropped without notice.
     */
    public class WeakScanCallback implements ScanTask.ScanTaskCallback {
        /**
         * Throttle state for onScan2: the time of the last delivered path event and the gap in ms
         * that must be exceeded before the next one is delivered.
         */
        private long lastNotifyTime = 0;
        private long minNotifyInterval = 30;
        // When set, scan results are posted to the main thread instead of being delivered on the caller's thread
        boolean postToMainThread;
        WeakReference<ScanListener> listenerRef;

        public WeakScanCallback(ScanListener scanListener, boolean postToMainThread) {
            this.listenerRef = new WeakReference<>(scanListener);
            this.postToMainThread = postToMainThread;
        }

        /**
         * Start, type-start and progress events follow postToMainThread like the results, so
         * they arrive before them. Type-finish, finish and cancel events always go to the main
         * thread, whatever postToMainThread says.
         */
        private void deliver(Runnable runnable) {
            if (postToMainThread) {
                mainHandler.post(runnable);
            } else {
                runnable.run();
            }
        }

        public void onTypeScanStarted2(ScanTask scanTask, int type) {
            deliver(() -> {
                ScanListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onTypeScanStarted(type);
                }
            });
        }

        public void onScanStarted2(ScanTask scanTask) {
            deliver(() -> {
                ScanListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onScanStarted();
                }
            });
        }

        public void onScan2(ScanTask scanTask, int type, String path) {
            // Drops path events that come within 30 ms of the last delivered one; a negative gap
            // means the clock went back, and the event is let through. Example: with the last
            // event at 1000 ms, one at 1020 gives 20 and is dropped, and one at 1031 gives 31 and
            // is delivered; a gap of exactly 30 is dropped.
            long currentTimeMillis = System.currentTimeMillis() - lastNotifyTime;
            if (currentTimeMillis < 0 || currentTimeMillis > minNotifyInterval) {
                lastNotifyTime = System.currentTimeMillis();
                if (postToMainThread) {
                    mainHandler.post(() -> {
                        ScanListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onScan(type, path);
                        }
                    });
                } else {
                    ScanListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onScan(type, path);
                    }
                }
            }
        }

        public void onTypeScanFinished2(ScanTask scanTask, int type) {
            mainHandler.post(() -> {
                ScanListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onTypeScanFinished(type);
                }
            });
        }

        public void onScanCanceled2(ScanTask scanTask) {
            mainHandler.post(() -> {
                ScanListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onScanCanceled();
                }
            });
            // The task leaves the table at once on this thread, while the cancel event may still
            // be waiting on the main thread; finish listeners are not called for it.
            synchronized (lock) {
                tasks.remove(scanTask.getTaskId());
            }
        }

        public void onTargetScanFileSize2(ScanTask scanTask, int type, String path, long size, int count, boolean adviseDel) {
            if (postToMainThread) {
                mainHandler.post(() -> {
                    ScanListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onTargetScanFileSize(type, path, size, count, adviseDel);
                    }
                });
                return;
            }
            ScanListener listener = listenerRef.get();
            if (listener != null) {
                listener.onTargetScanFileSize(type, path, size, count, adviseDel);
            }
        }

        public void onTargetScan2(ScanTask scanTask, int type, String path, BaseAppUselessModel releaseChannel) {
            if (postToMainThread) {
                mainHandler.post(() -> {
                    ScanListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onTargetScan(type, path, releaseChannel);
                    }
                });
                return;
            }
            ScanListener listener = listenerRef.get();
            if (listener != null) {
                listener.onTargetScan(type, path, releaseChannel);
            }
        }

        public void onScanFinished2(ScanTask scanTask) {
            mainHandler.post(() -> {
                ScanListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onScanFinished();
                }
            });
            // Finish listeners run here synchronously on the reporting thread and inside lock, so
            // they can run before the posted onScanFinished reaches the listener, and they should
            // not wait on threads that need lock. Each runs once, then the id's list is dropped.
            int taskId = scanTask.getTaskId();
            synchronized (lock) {
                List list = finishListeners.get(taskId);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        ScanFinishListener scanFinishListener = (ScanFinishListener) list.get(i);
                        if (scanFinishListener != null) {
                            scanFinishListener.onSubScanFinished(taskId);
                        }
                    }
                    finishListeners.remove(taskId);
                }
                tasks.remove(taskId);
            }
        }

        @Override
        public void onProgress2(ScanTask scanTask, int current, int total) {
            deliver(() -> {
                ScanListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onProgress(current, total);
                }
            });
        }
    }

    private SparseArray<List<ScanFinishListener>> finishListeners = new SparseArray<>();

    private final Object lock = new Object();

    /**
     * The first caller's context creates the single instance, stored as its application context;
     * the context passed in later calls is ignored.
     */
    public static synchronized ScanManager getInstance(Context context) {
        ScanManager scanManager;
        synchronized (ScanManager.class) {
            if (instance == null) {
                instance = new ScanManager(context);
            }
            scanManager = instance;
        }
        return scanManager;
    }

    /**
     * True from startScan until the task's finish or cancel callback removes it.
     */
    public boolean hasTask(int taskId) {
        boolean hasTask;
        synchronized (lock) {
            hasTask = this.tasks.get(taskId) != null;
        }
        return hasTask;
    }

    /**
     * Drops every finish listener for the id without calling them.
     */
    public void clearFinishListeners(int taskId) {
        synchronized (lock) {
            this.finishListeners.remove(taskId);
        }
    }

    /**
     * Defaults to delivering results on the main thread.
     */
    public int startScan(ScanRequest scanRequest, ScanListener scanListener) {
        return startScan(scanRequest, scanListener, true);
    }

    public int startScan(ScanRequest scanRequest, ScanListener scanListener, boolean postToMainThread) {
        // Building the ScanTask splits the request among the engines on the calling thread.
        ScanTask task = new ScanTask(context, scanRequest);
        int taskId = task.getTaskId();
        task.setCallback(new WeakScanCallback(scanListener, postToMainThread));
        // The task goes into the table before it is submitted, so a task that ends at once is
        // removed after it was added, not before.
        synchronized (lock) {
            tasks.put(taskId, task);
        }
        TaskExecutor.getInstance().executeHeavy(task);
        return taskId;
    }

    /**
     * Removes one occurrence; an unknown id or listener does nothing.
     */
    public void removeFinishListener(int taskId, ScanFinishListener scanFinishListener) {
        synchronized (lock) {
            List list = finishListeners.get(taskId);
            if (list != null) {
                list.remove(scanFinishListener);
            }
        }
    }

    /**
     * Unknown or already ended ids are ignored. Cancelling happens outside lock, and the cancel
     * event arrives later through the callback.
     */
    public void cancelTask(int taskId) {
        ScanTask scanTask;
        synchronized (lock) {
            scanTask = tasks.get(taskId);
        }
        if (scanTask != null) {
            scanTask.cancelScan2();
        }
    }

    /**
     * Creates the list on first use; a listener added twice is called twice.
     */
    public void addFinishListener(int taskId, ScanFinishListener scanFinishListener) {
        synchronized (lock) {
            List list = finishListeners.get(taskId);
            if (list == null) {
                list = new ArrayList();
                finishListeners.put(taskId, list);
            }
            list.add(scanFinishListener);
        }
    }
}
