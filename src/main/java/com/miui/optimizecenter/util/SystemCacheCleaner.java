/*
 * Clears caches for a list of packages one at a time on a dedicated handler thread, skipping any
 * package of a running process, and queues a quit of the thread after the last task.
 */
package com.miui.optimizecenter.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashSet;
import java.util.Iterator;

public class SystemCacheCleaner
{
    public static void clearAppCaches(final Context context, final String... array) {
        final ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
        final HashSet<String> set = new HashSet<String>();
        // Gathers every package of every running process so those apps are skipped below.
        if (activityManager != null) {
            final Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();
            while (iterator.hasNext()) {
                for (final String s : iterator.next().pkgList) {
                    set.add(s);
                }
            }
        }
        final PackageManager packageManager = context.getPackageManager();
        final HandlerThread handlerThread = new HandlerThread("clearSystemCache");
        handlerThread.start();
        final Handler handler = new Handler(handlerThread.getLooper());
        long n = 0L;
        if (packageManager != null) {
            for (int i = 0; i < array.length; ++i) {
                final String str = array[i];
                if (!set.contains(str)) {
                    handler.postDelayed(new ClearPackageDataTask(packageManager, str), n);
                }
                // The 500 ms delay grows for every entry, skipped ones included: for "a", "b", "c"
                // with "b" running, "a" runs at 0 ms, "c" at 1000 ms and the quit at 1500 ms.
                n += 500L;
            }
            handler.postDelayed(new QuitThreadTask(handlerThread), n);
        }
    }
}
