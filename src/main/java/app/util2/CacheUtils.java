/*
 * Collects every package name listed by ActivityManager's running processes, then queues cache
 * clearing for the requested packages not in that set on a freshly started HandlerThread. Each
 * clear goes through deletePackage at its own delay. A final quitThread task, posted at the last
 * offset, stops the thread after the queued clears.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;

import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.Intrinsics;
import app.packages.PackageManagerCompat;

public final class CacheUtils {
    public static final CacheUtils INSTANCE = new CacheUtils();

    private CacheUtils() {
    }

    /**
     * Clears the cache of each given package that has no running process, one at a time on a
     * dedicated background thread.
     */
    public static final void clearSystemCache(Context context, String... packages) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packages, "packages");
        Log.i("CacheUtils", "clearSystemCache： " + packages);
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        HashSet<String> allRunningPackages = new HashSet<>();
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo runningProcess : activityManager.getRunningAppProcesses()) {
                Iterator iterator2 = ArrayIteratorKt.iterator(runningProcess.pkgList);
                while (iterator2.hasNext()) {
                    String runningPackage = (String) iterator2.next();
                    Intrinsics.checkNotNull(runningPackage);
                    allRunningPackages.add(runningPackage);
                }
            }
        }
        PackageManager packageManager = context.getPackageManager();
        HandlerThread handlerThread = new HandlerThread("clearSystemCache");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler uninstallHandler = new Handler(looper);
        if (packageManager != null) {
            long totalOffset = 0;
            // Skip running packages and space the remaining ones 500 ms apart
            for (String it : packages) {
                if (!allRunningPackages.contains(it)) {
                    uninstallHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            CacheUtils.deletePackage(packageManager, it);
                        }
                    }, totalOffset);
                }
                // The offset grows for every package, skipped or not, so a skipped package leaves
                // its slot empty. For A (running), B and C, B clears at 500 ms, C at 1000 ms, and
                // quitThread runs at 1500 ms.
                totalOffset += 500;
            }
            // quitSafely still handles messages already due. Because every clear is posted at
            // least 500 ms earlier than this task, they all run before the looper stops.
            uninstallHandler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    CacheUtils.quitThread(handlerThread);
                }
            }, totalOffset);
        }
    }

    private static final void deletePackage(PackageManager packageManager, String itPackageName) {
        PackageManagerCompat.deleteAppCache(packageManager, itPackageName, null);
    }

    private static final void quitThread(HandlerThread handlerThread) {
        handlerThread.quitSafely();
    }
}
