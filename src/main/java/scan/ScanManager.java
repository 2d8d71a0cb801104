/*
 * Starts and tracks background scans and relays their events to a ScanListener. startScanInternal
 * builds a ScanTask from the options, wraps the listener in a ScanCallbackForwarder, records the
 * task under its id in scanTasks and hands it to BackgroundExecutor, returning the id. The
 * forwarder turns each task callback into the matching listener call, either on the reporting
 * thread or posted to the main looper. On finish or cancel it removes the task from scanTasks.
 * cancelScan uses the id to reach a still-registered task, and lock guards both id-keyed maps.
 */
package scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.lang.ref.WeakReference;
import java.util.List;

import app.util2.BackgroundExecutor;

public class ScanManager {
    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static ScanManager instance;
    private Context context;
    /**
     * Bound to the main looper; forwarders with postToMain set deliver their events through it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Task id to ScanTask. An entry lives from startScanInternal until that task reports finished
     * or canceled.
     */
    private SparseArray scanTasks = new SparseArray();
    /**
     * Task id to a list of Runnables; onScanFinished2 removes each of them from mainHandler before
     * dropping the entry.
     */
    private SparseArray pendingLists = new SparseArray();
    /**
     * Guards scanTasks and pendingLists, which are touched from the caller's thread and from the
     * threads that deliver task callbacks.
     */
    private final Object lock = new Object();

    /**
     * Adapts one task's ScanTaskListener callbacks to a ScanListener, one forwarder per task. When
     * postToMain is set, each event becomes a Runnable on mainHandler, so the listener runs on the
     * main thread in posting order. Otherwise it is called directly on the reporting thread.
     */
    public class ScanCallbackForwarder implements ScanTask.ScanTaskListener {
        /**
         * Wall-clock time of the last onScan that was passed on; the starting 0 lets the first one
         * through.
         */
        private long lastNotifyTime = 0;
        /**
         * Minimum gap in milliseconds between forwarded onScan events.
         */
        private long throttleMillis = 30;
        /**
         * Held weakly, so a listener that nothing else keeps alive can be collected, and its later
         * events are then dropped.
         */
        WeakReference<ScanListener> listenerRef;
        boolean postToMain;

        public ScanCallbackForwarder(ScanListener listener, boolean postToMain) {
            this.listenerRef = new WeakReference(listener);
            this.postToMain = postToMain;
        }

        /**
         * This and the other notify helpers read the weak reference only when they run, so a
         * listener collected after an event was posted receives nothing.
         */
        private void notifyTargetScan2(int type, String path, BaseAppUselessModel model) {
            ScanListener listener = (ScanListener) listenerRef.get();
            if (listener != null) {
                listener.onTargetScan(type, path, model);
            }
        }

        private void notifyScan(int type, String path) {
            ScanListener listener = (ScanListener) listenerRef.get();
            if (listener != null) {
                listener.onScan(type, path);
            }
        }

        private void notifyScanCanceled() {
            ScanListener listener = (ScanListener) listenerRef.get();
            if (listener != null) {
                listener.onScanCanceled();
            }
        }

        private void notifyTargetScanFileSize2(int type, String path, long size, int scanCount,
                                               boolean hasChild) {
            ScanListener listener = (ScanListener) listenerRef.get();
            if (listener != null) {
                listener.onTargetScanFileSize(type, path, size, scanCount, hasChild);
            }
        }

        private void notifyScanFinished() {
            ScanListener listener = (ScanListener) listenerRef.get();
            if (listener != null) {
                listener.onScanFinished();
            }
        }

        private void notifyTypeScanFinished(int type) {
            ScanListener listener = (ScanListener) listenerRef.get();
            if (listener != null) {
                listener.onTypeScanFinished(type);
            }
        }

        private void notifyScanStarted() {
            ScanListener listener = (ScanListener) listenerRef.get();
            if (listener != null) {
                listener.onScanStarted();
            }
        }

        private void notifyTypeScanStarted(int type) {
            ScanListener listener = (ScanListener) listenerRef.get();
            if (listener != null) {
                listener.onTypeScanStarted(type);
            }
        }

        private void notifyProgress(int type, int percent) {
            ScanListener listener = (ScanListener) listenerRef.get();
            if (listener != null) {
                listener.onProgress(type, percent);
            }
        }

        @Override
        public void onTargetScan2(ScanTask task, int type, String path, BaseAppUselessModel model) {
            // Posting returns at once, so the reporting engine thread does not wait for the main
            // thread to handle the result.
            if (this.postToMain) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        ScanCallbackForwarder.this.notifyTargetScan2(type, path, model);
                    }
                });
                return;
            }
            ScanListener listener = (ScanListener) this.listenerRef.get();
            if (listener != null) {
                listener.onTargetScan(type, path, model);
            }
        }

        @Override
        public void onScan2(ScanTask task, int type, String path) {
            // 限制 onScan 回调的频率
            long now = System.currentTimeMillis();
            // An event passes only if more than throttleMillis have elapsed since the last one
            // that passed, or if the clock moved backwards. With the last at 1000 ms, an event at
            // 1020 ms is dropped and one at 1031 ms passes. Dropped events are not queued, so the
            // listener sees only a sample of paths.
            if (now - this.lastNotifyTime < 0 || now - this.lastNotifyTime > this.throttleMillis) {
                // The clock is read again here, so the stored mark can be slightly later than now.
                this.lastNotifyTime = System.currentTimeMillis();
                if (this.postToMain) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            ScanCallbackForwarder.this.notifyScan(type, path);
                        }
                    });
                    return;
                }
                ScanListener listener = (ScanListener) this.listenerRef.get();
                if (listener != null) {
                    listener.onScan(type, path);
                }
            }
        }

        @Override
        public void onScanCanceled2(ScanTask task) {
            // The cancel event is posted or delivered before the task leaves scanTasks.
            if (this.postToMain) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        ScanCallbackForwarder.this.notifyScanCanceled();
                    }
                });
            } else {
                ScanListener listener = (ScanListener) this.listenerRef.get();
                if (listener != null) {
                    listener.onScanCanceled();
                }
            }
            // After this removal, cancelScan with this id finds no task and does nothing.
            synchronized (lock) {
                scanTasks.remove(task.getTaskId());
            }
        }

        @Override
        public void onTargetScanFileSize2(ScanTask task, int type, String path, long size, int scanCount,
                                          boolean hasChild) {
            if (this.postToMain) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        ScanCallbackForwarder.this.notifyTargetScanFileSize2(type, path, size, scanCount,
                                hasChild);
                    }
                });
                return;
            }
            ScanListener listener = (ScanListener) this.listenerRef.get();
            if (listener != null) {
                listener.onTargetScanFileSize(type, path, size, scanCount, hasChild);
            }
        }

        @Override
        public void onScanFinished2(ScanTask task) {
            // The finished event is queued before the cleanup below. removeCallbacks only takes
            // back Runnables stored in pendingLists, so it does not remove this post.
            if (this.postToMain) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        ScanCallbackForwarder.this.notifyScanFinished();
                    }
                });
            } else {
                ScanListener listener = (ScanListener) this.listenerRef.get();
                if (listener != null) {
                    listener.onScanFinished();
                }
            }
            // Pending main-thread posts of this task are taken back, then the list and the task
            // are dropped together under lock.
            int taskId = task.getTaskId();
            synchronized (lock) {
                List pendingList = (List) pendingLists.get(taskId);
                // A missing or empty list skips the removal loop, but the task entry is removed in
                // every case.
                if (pendingList != null && pendingList.size() > 0) {
                    for (int i = 0; i < pendingList.size(); i++) {
                        mainHandler.removeCallbacks((Runnable) pendingList.get(i));
                    }
                    pendingLists.remove(taskId);
                }
                scanTasks.remove(taskId);
            }
        }

        @Override
        public void onTypeScanFinished2(ScanTask task, int type) {
            // These four follow postToMain like the other callbacks, so delivery order is kept.
            if (!this.postToMain) {
                notifyTypeScanFinished(type);
                return;
            }
            mainHandler.post(new Runnable() {
                public void run() {
                    ScanCallbackForwarder.this.notifyTypeScanFinished(type);
                }
            });
        }

        @Override
        public void onScanStarted2(ScanTask task) {
            if (!this.postToMain) {
                notifyScanStarted();
                return;
            }
            mainHandler.post(new Runnable() {
                public void run() {
                    ScanCallbackForwarder.this.notifyScanStarted();
                }
            });
        }

        @Override
        public void onTypeScanStarted2(ScanTask task, int type) {
            if (!this.postToMain) {
                notifyTypeScanStarted(type);
                return;
            }
            mainHandler.post(new Runnable() {
                public void run() {
                    ScanCallbackForwarder.this.notifyTypeScanStarted(type);
                }
            });
        }

        @Override
        public void onProgress2(ScanTask task, int type, int percent) {
            if (!this.postToMain) {
                notifyProgress(type, percent);
                return;
            }
            mainHandler.post(new Runnable() {
                public void run() {
                    ScanCallbackForwarder.this.notifyProgress(type, percent);
                }
            });
        }
    }

    /**
     * Only the application context is stored, so an Activity passed in is not retained by the
     * manager.
     */
    public ScanManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only when the instance is first created, and later calls get the same
     * manager whatever context they pass. The static synchronized method and the inner block lock
     * the same ScanManager.class monitor.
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
     * Looks the task up under lock but cancels it outside, so lock is not held while engines are
     * cancelled. An unknown id, or one whose task already finished or was canceled, is ignored.
     */
    public void cancelScan(int taskId) {
        ScanTask task = null;
        synchronized (lock) {
            task = (ScanTask) scanTasks.get(taskId);
        }

        if (task != null) {
            task.cancelScan2();
        }
    }

    /**
     * Events from a scan started here are always posted to the main thread.
     */
    public int startScan(ScanOptions scanOptions, ScanListener listener) {
        return startScanInternal(scanOptions, listener, true);
    }

    /**
     * With postToMain false, events reach the listener on whatever thread the task reports from.
     */
    public int startScanInternal(ScanOptions scanOptions, ScanListener listener, boolean postToMain) {
        ScanTask newScanTask = new ScanTask(context, scanOptions);
        int taskId = newScanTask.getTaskId();
        // The forwarder is attached before the task is queued, so the onScanStarted2 sent when the
        // run begins is not missed.
        newScanTask.setListener(new ScanCallbackForwarder(listener, postToMain));
        synchronized (lock) {
            // Registering before execute means a task that ends quickly removes its own entry
            // after it was added, not before it exists. It also lets cancelScan reach the task at
            // once.
            scanTasks.put(taskId, newScanTask);
        }
        // ScanTask.run only submits engine work and returns; the scans themselves go on in
        // ScanTask's own thread pool.
        BackgroundExecutor.getInstance().execute(newScanTask);
        return taskId;
    }
}
