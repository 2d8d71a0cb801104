/*
 * Starts scan tasks and lets callers cancel them by id. startScan wraps the caller's ScanListener
 * in a MyScanListener, registers the task in runningTaskList and hands it to CleanTaskManager to
 * run. The task reports from worker threads, and MyScanListener reposts each event to the main
 * thread through mHandler, throttling onScan. A task leaves runningTaskList when it reports
 * canceled or finished, after which cancelScan with its id does nothing.
 */
package com.miui.optimizecenter.manager.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.miui.optimizecenter.manager.CleanTaskManager;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.lang.ref.WeakReference;

/**
 * ScanTask的管理类
 */
public class SScanTaskManager {
    private static SScanTaskManager instance;

    private Context mContext;

    /**
     * Bound to the main looper, so every ScanListener callback runs on the main thread whatever
     * thread the task reports from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Tasks by id that have not yet reported canceled or finished; guarded by synchronizing on the
     * list itself since tasks report from other threads.
     */
    private SparseArray<ScanTask> runningTaskList = new SparseArray<ScanTask>();

    /**
     * Lazily creates one shared instance; only the context passed on the first call is used, and
     * later contexts are ignored.
     */
    public static synchronized SScanTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new SScanTaskManager(context);
        }
        return instance;
    }

    public SScanTaskManager(Context context) {
        // Only the application context is kept, so the long-lived instance does not hold on to the
        // caller's own Context.
        mContext = context.getApplicationContext();
    }

    /**
     * @return ScanTask的对应的id，可用于取消
     */
    public int startScan(ScanRequest request, ScanListener listener) {
        ScanTask task = new ScanTask(mContext, request);
        int taskId = task.getmId();
        task.setmScanListener(new MyScanListener(listener));
        // The task is registered before it is executed, so cancelScan with the returned id finds
        // it even if it has not started yet.
        synchronized (runningTaskList) {
            runningTaskList.put(taskId, task);
        }
        CleanTaskManager.getInstance().execute(task);
        return taskId;
    }

    /**
     * 取消指定id对应的扫描任务
     */
    public void cancelScan(int taskId) {
        ScanTask task;
        synchronized (runningTaskList) {
            task = runningTaskList.get(taskId);
        }
        // An unknown id, or one whose task already ended, is ignored; cancel runs outside the lock
        // so the list is not held while the task stops its engines.
        if (task != null) {
            task.cancelScan();
        }
    }

    /**
     * Adapter between one ScanTask and the caller's ScanListener: each event is posted to mHandler
     * and dropped if the listener has been garbage-collected by the time it runs.
     */
    public class MyScanListener implements ScanTask.TaskScanListener {
        private long mLastCallOnScanTime = 0;

        /**
         *  限制onScan调用频率，每30毫秒调用一次
         */
        private long mCallOnScanMinLimitTime = 30;

        /**
         * Only a weak reference is kept, so the caller must hold its own strong reference to the
         * listener for as long as it wants events.
         */
        WeakReference<ScanListener> mListenerWeakReference;

        public MyScanListener(ScanListener listener) {
            mListenerWeakReference = new WeakReference<ScanListener>(listener);
        }

        @Override
        public void onScanStarted(final ScanTask task) {
            mHandler.post(new Runnable() {
                public void run() {
                    ScanListener listener = mListenerWeakReference.get();
                    if (listener != null) {
                        listener.onScanStarted();
                    }
                }
            });
        }

        @Override
        public void onTypeScanStarted(ScanTask task, final int scanType) {
            mHandler.post(new Runnable() {
                public void run() {
                    ScanListener listener = mListenerWeakReference.get();
                    if (listener != null) {
                        listener.onTypeScanStarted(scanType);
                    }
                }
            });
        }

        @Override
        public void onScan(ScanTask task, final int scanType, final String appName) {
            long timePass = System.currentTimeMillis() - mLastCallOnScanTime;
            // Forwards only if more than 30 ms passed since the last forwarded call, or the clock
            // went backwards; e.g. last at 1000, a call at 1030 gives 30 and is dropped, one at
            // 1031 is posted. Dropped calls are never replayed.
            if (timePass < 0 || timePass > mCallOnScanMinLimitTime) {
                mLastCallOnScanTime = System.currentTimeMillis();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ScanListener listener = mListenerWeakReference.get();
                        if (listener != null) {
                            listener.onScan(scanType, appName);
                        }
                    }
                });
            }
        }

        @Override
        public void onTargetScanFileSize(ScanTask task, final int scanType, final String key, final long size, final int[] groupInfo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ScanListener listener = mListenerWeakReference.get();
                    if (listener != null) {
                        listener.onTargetScanFileSize(scanType, key, size, groupInfo);
                    }
                }
            });
        }

        @Override
        public void onTargetScan(ScanTask task, final int scanType, final String key, final BaseAppUselessModel model) {
            mHandler.post(new Runnable() {
                public void run() {
                    ScanListener listener = mListenerWeakReference.get();
                    if (listener != null) {
                        listener.onTargetScan(scanType, key, model);
                    }
                }
            });
        }

        @Override
        public void onTypeScanFinished(ScanTask task, final int scanType) {
            mHandler.post(new Runnable() {
                public void run() {
                    ScanListener listener = mListenerWeakReference.get();
                    if (listener != null) {
                        listener.onTypeScanFinished(scanType);
                    }
                }
            });
        }

        @Override
        public void onScanCanceled(ScanTask task) {
            mHandler.post(new Runnable() {
                public void run() {
                    ScanListener listener = mListenerWeakReference.get();
                    if (listener != null) {
                        listener.onScanCanceled();
                    }
                }
            });
            // Removal happens at once on the reporting thread while the listener call is only
            // queued, so the id is already gone from runningTaskList when the caller hears of the
            // end.
            synchronized (runningTaskList) {
                runningTaskList.remove(task.getmId());
            }
        }

        @Override
        public void onScanFinished(ScanTask task) {
            mHandler.post(new Runnable() {
                public void run() {
                    ScanListener listener = mListenerWeakReference.get();
                    if (listener != null) {
                        listener.onScanFinished();
                    }
                }
            });
            synchronized (runningTaskList) {
                runningTaskList.remove(task.getmId());
            }
        }
    }
}
