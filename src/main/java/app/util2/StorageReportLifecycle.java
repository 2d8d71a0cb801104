/*
 * Counts started activities to tell when the app enters the foreground and when none is visible.
 * The first start after zero calls the subclass hook onForeground and queues a once-per-day
 * storage report on a background executor. Each stop decrements the count and, on low-end devices,
 * arms a timer that ends the process after 175 seconds with no started activity; any later start
 * cancels it. The count is a plain int updated from lifecycle callbacks, which Android delivers on
 * the main thread.
 */
package app.util2;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import app.util.AppRuleLoader;
import app.util2.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class StorageReportLifecycle implements Application.ActivityLifecycleCallbacks{
    private Timer exitTimer = null;
    int startedCount;
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the 0-to-1 step counts as entering the foreground; moving from activity A to B
        // starts B (count 2) before stopping A (count 1), so no second report.
        if (startedCount == 1) {
            onForeground();
            reportStorageDaily();
        }
        // Any start, not just the first, cancels a pending exit.
        if (null != exitTimer) {
            exitTimer.cancel();
            exitTimer = null;
        }
    }

    protected abstract void onForeground();

    private void reportStorageDaily() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(com.miui.optimizecenter.Application.getInstance());
                String last = sp.getString("key_storage_stat_daily", "");
                // The stored date is written only after trackStorageStatDaily returns, so a throw
                // there leaves today's report to be retried on the next foreground.
                String now = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                // Report at most once per day.
                if (TextUtils.equals(last, now)) {
                    return;
                }
                Log.i("AppCleanerTag", "report state daily");
                AppRuleLoader.StorageInfo info = AppRuleLoader.getStorageInfo(Environment.getDataDirectory().getPath());
                // The total goes through toReportedTotal while free space is reported as raw
                // bytes.
                long total = AppRuleLoader.toReportedTotal(info.totalBytes);
                long free = info.freeBytes;
                AlteRelStatHelper.StorageStat.trackStorageStatDaily(total, free);
                sp.edit().putString("key_storage_stat_daily", now).apply();
            }
        });
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        scheduleExit();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
    // On low-end devices, exits the process some time after the last activity stops.
    private void scheduleExit() {
        boolean low = DeviceUtils.isLowEndDevice();
        if (!low) {
            return;
        }
        // Another activity is still started, so the process stays.
        if (this.startedCount != 0) {
            return;
        }
        // 175000 ms is 2 minutes 55 seconds; if any activity starts before then, onActivityStarted
        // cancels this timer.
        exitTimer = new Timer();
        exitTimer.schedule(new TimerTask() {
            public void run() {
                System.exit(0);
            }
        }, 175000L);
    }
}
