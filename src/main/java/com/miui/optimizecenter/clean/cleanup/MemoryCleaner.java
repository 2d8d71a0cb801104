/*
 * Stops the processes of given packages, through ProcessKiller when it is available and otherwise
 * through a bound memory-check service. cleanPackages binds on demand and blocks up to five
 * seconds for the proxy. It then asks the service to clean the packages and schedules release of
 * the binding five seconds later on the main looper. Each new call cancels a pending release, so
 * calls close together reuse one binding, and the lock serializes binding, use and release.
 */
package com.miui.optimizecenter.clean.cleanup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.optimizecenter.manager.BinderManager;
import com.miui.securitycenter.memory.IMemoryCheck;
import com.miui.securitycenter.memory.IMemoryCleanupCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.process.ProcessKiller;

public class MemoryCleaner {
    private Context context;
    /**
     * Package-private so MemoryCheckReadyCallback can set it; null means no live binding.
     */
    IMemoryCheck memoryCheck;
    private Object lock = new Object();
    private Handler releaseHandler;

    public static interface MemoryCheckCallback
    {
        public abstract void onCheckReady(IMemoryCheck memoryCheck);
    }


    private MemoryCleaner(Context context) {
        this.context = context.getApplicationContext();
        this.releaseHandler = new ServiceReleaseHandler(this, Looper.getMainLooper());
    }

    private static MemoryCleaner instance;

    public static synchronized MemoryCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new MemoryCleaner(context);
        }
        return instance;
    }

    /**
     * Runs on the main thread via ServiceReleaseHandler. Clearing the proxy under the lock makes
     * the next cleanPackages bind again instead of using the released binder.
     */
    final void releaseService() {
        synchronized (lock) {
            this.memoryCheck = null;
            BinderManager.getInstance(context).releaseService("miui.intent.action.MEMORY_CHECK_SERVICE");
        }
        Log.i("MemoryCleaner", "release MemoryCleaner service");
    }

    private void bindMemoryService(MemoryCheckCallback callback) {
        BinderManager.getInstance(context).getService("miui.intent.action.MEMORY_CHECK_SERVICE",
                "com.miui.securitycenter", new MemoryCheckConnection(this, callback));
    }

    // 选择其中一种方式关闭进程
    public void cleanPackage(String packageName, int flags) {
        if (ProcessKiller.isAvailable()) {
            ProcessKiller.killApp(packageName, flags);
        } else {
            // The binder fallback does not receive the flags.
            cleanPackage(packageName);
        }
    }

    // 尝试调用binder方式关闭进程
    public void cleanPackage(String packageName) {
        ArrayList packageList = new ArrayList();
        packageList.add(packageName);
        cleanPackages(packageList);
    }

    public void cleanPackages(List<String> packageList) {
        if ((packageList != null) && (packageList.size() > 0)) {
            releaseHandler.removeMessages(1);
            synchronized (lock) {
                // If the service does not connect within five seconds, or the wait is interrupted,
                // memoryCheck stays null and the call returns with nothing cleaned and no release
                // scheduled.
                if (memoryCheck == null) {
                    CountDownLatch latch = new CountDownLatch(1);
                    bindMemoryService(new MemoryCheckReadyCallback(this, latch));
                    try {
                        latch.await(5L, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (memoryCheck != null) {
                    try {
                        memoryCheck.cleanupProcesses(packageList, new CleanupCallbackStub());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Scheduled in finally, so the binding is released after use even when the
                        // remote call throws.
                        scheduleRelease();
                    }
                }
                return;
            }
        }
    }

    private void scheduleRelease()
    {
        this.releaseHandler.sendEmptyMessageDelayed(1, 5000L);
    }

    private class CleanupCallbackStub extends IMemoryCleanupCallback.Stub {
        private CleanupCallbackStub() {
        }

        @Override
        public void onCleanupStarted() {
        }

        @Override
        public void onCleanupFinished() {
        }

        /**
         * Returns false for every package, so the service treats none as protected; the start and
         * finish notices are ignored.
         */
        @Override
        public boolean isProtected(String packageName) {
            return false;
        }
    }
}
