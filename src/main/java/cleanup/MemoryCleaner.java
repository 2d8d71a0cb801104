package cleanup;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.miui.securitycenter.memory.IMemoryCheck;
import com.miui.securitycenter.memory.IMemoryCleanupCallback;

import ixnovia.ProcessManagerCompat;

import connection.AdServiceConnector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stops app processes through the security center memory-check service, or through
 * ProcessManagerCompat when available. The binding is made on demand and released 5 seconds after
 * the last use.
 */
public class MemoryCleaner {

    public interface MemoryCheckCallback {

        void onServiceConnected(IMemoryCheck service);
    }

    /**
     * Skips no package and ignores the start and finish events.
     */
    private class CleanupCallback extends IMemoryCleanupCallback.Stub {

        @Override
        public boolean shouldSkipPackage(String packageName) {
            return false;
        }

        @Override
        public void onCleanupFinish() {
        }

        @Override
        public void onCleanupStart() {
        }
    }

    private static MemoryCleaner instance;
    private Context context;
    private IMemoryCheck memoryCheck;
    private Object lock = new Object();

    /**
     * Runs on the main looper; message 1 releases the service binding.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    releaseService();
                    break;
            }
        }
    };

    private MemoryCleaner(Context context) {
        this.context = context.getApplicationContext();
    }

    private void bindService(final MemoryCheckCallback callback) {
        AdServiceConnector manager = AdServiceConnector.getInstance(context);
        manager.bindService("miui.intent.action.MEMORY_CHECK_SERVICE", "com.miui.securitycenter", new AdServiceConnector.BinderCallback() {
            @Override
            public boolean onConnected(IBinder binder) {
                callback.onServiceConnected(IMemoryCheck.Stub.asInterface(binder));
                return false;
            }
        });
    }

    /**
     * 获取前台进程所包含的包名
     * @return 前台进程的包名集合
     */
    private Set<String> getForegroundPackages() {
        // A lower importance value means more important, so this includes foreground processes and
        // any ranked above them. One process may carry several packages.
        Set<String> interestingPackages = new HashSet<>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        processInfo.pkgList != null) {
                        for (String packageName : processInfo.pkgList) {
                            interestingPackages.add(packageName);
                        }
                    }
                }
            }
        }
        return interestingPackages;
    }

    public static synchronized MemoryCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new MemoryCleaner(context);
        }
        return instance;
    }

    private void scheduleRelease() {
        // Message 1 after 5000 ms; stopProcesses removes it so a new request reuses the binding.
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    private void releaseService() {
        synchronized (lock) {
            // Cleared under lock so stopProcesses never calls a service that is being unbound.
            memoryCheck = null;
            AdServiceConnector.getInstance(context).unbindService("miui.intent.action.MEMORY_CHECK_SERVICE");
        }
        Log.i("MemoryCleaner", "release MemoryCleaner service");
    }

    /**
     * Packages in a foreground process are never stopped. The fallback path does not use userId.
     */
    public void stopProcess(String packageName, int userId) {
        Log.i("MemoryCleaner", "stopProcess： " + packageName);
        // Basic protection against killing foreground running processes
        Set<String> foregroundProcesses = getForegroundPackages();
        if (foregroundProcesses.contains(packageName)) {
            Log.i("MemoryCleaner", "skip foreground app: " + packageName);
            return;
        }
        if (ProcessManagerCompat.INSTANCE.isAvailable()) {
            ProcessManagerCompat.killPackage(packageName, userId);
        } else {
            stopProcessByName(packageName);
        }
    }

    public void stopProcessByName(String packageName) {
        ArrayList<String> packageList = new ArrayList<String>();
        packageList.add(packageName);
        stopProcesses(packageList);
    }

    public void stopProcesses(final List<String> packageList) {
        if (packageList != null) {
            // A null or empty list does nothing and leaves any pending release in place.
            if (packageList.size() <= 0)
                return;
            handler.removeMessages(1);
            synchronized (lock) {
                if (memoryCheck == null) {
                    final CountDownLatch latch = new CountDownLatch(1);
                    bindService(new MemoryCheckCallback() {
                        @Override
                        public void onServiceConnected(IMemoryCheck service) {
                            // Set without taking lock, because the waiting thread already holds
                            // it.
                            memoryCheck = service;
                            latch.countDown();
                        }
                    });
                    try {
                        // Blocks the calling thread for up to 5 seconds. If the service has not
                        // connected by then, the request is dropped and no release is scheduled.
                        latch.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (memoryCheck != null) {
                    try {
                        memoryCheck.cleanMemory(packageList, new CleanupCallback());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Every attempt, even a failed one, restarts the 5-second release
                        // countdown.
                        scheduleRelease();
                    }
                }
            }
        }
    }
}
