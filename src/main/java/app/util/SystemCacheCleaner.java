/*
 * Deletes cache files of the given packages on a new HandlerThread, skipping any package that
 * currently has a running process. Running packages are gathered first on the caller's thread from
 * each running process's package list; deletions are then posted with growing delays, and a final
 * message quits the thread after the last slot.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.HashSet;

import app.cache.PackageCacheUtils;

public final class SystemCacheCleaner {
    public static final SystemCacheCleaner INSTANCE = new SystemCacheCleaner();

    private SystemCacheCleaner() {
    }

    public static final void clearSystemCache(Context context, final String... strArr) {
        StringBuilder sb = new StringBuilder();
        sb.append("clearSystemCache： ");
        sb.append(strArr);
        Log.i("CacheUtils", sb.toString());
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        final HashSet hashSet = new HashSet();
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
                String[] strArr2 = runningAppProcessInfo.pkgList;
                for (String str : strArr2) {
                    hashSet.add(str);
                }
            }
        }
        final PackageManager packageManager = context.getPackageManager();
        HandlerThread handlerThread = new HandlerThread("clearSystemCache");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        if (packageManager != null) {
            long j = 0;
            // Packages of running processes are skipped; the rest are cleared 500 ms apart.
            for (final String str2 : strArr) {
                if (!hashSet.contains(str2)) {
                    handler.postDelayed(() -> PackageCacheUtils.deleteApplicationCacheFiles(packageManager, str2, null), j);
                }
                // The delay grows even for skipped packages, so each keeps its slot: three
                // packages run at 0, 500 and 1000 ms and the thread quits at 1500.
                j += 500;
            }
            // quitSafely lets messages already due finish before the looper stops.
            handler.postDelayed(() -> handlerThread.quitSafely(), j);
        }
    }
}
