package app.clean2;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import app.util2.DeviceUtils;
import app.util2.StorageHelper;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Tracks when the app returns to foreground (first activity started).
 * Responsible for:
 * - Running a callback each time the app comes to foreground
 * - Scheduling an exit when idle on low-end devices
 * - Reporting daily storage stats once per day
 */
public abstract class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Started minus stopped activities. Zero means no activity of the app is visible.
     */
    int startedCount;
    private Timer exitTimer = null;

    /** Called when the started-activity count goes from zero to one. */
    protected abstract void onFirstActivityStarted();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from zero to one counts as coming to the foreground. Starting further
        // activities while visible does not repeat the callback or the stat.
        if (++startedCount == 1) {
            // First activity visible -> app foreground
            onFirstActivityStarted();
            // Record daily storage snapshot if needed
            reportDailyStorageStat();
        }

        // Any start, not only the first, cancels a pending exit, since an activity is visible
        // again.
        if (exitTimer != null) {
            exitTimer.cancel();
            exitTimer = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is decremented before the idle check, so only the stop of the last visible
        // activity can schedule the exit.
        startedCount--;
        scheduleExitIfIdle();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void reportDailyStorageStat() {
        // The preference read, the storage query and the tracking are handed to TaskExecutor
        // instead of running inline in the lifecycle callback.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(com.miui.optimizecenter.Application.getInstance());
                String keyStorageStat = preferences.getString("key_storage_stat_daily", "");
                // The date uses the default locale and time zone, so reporting happens at most
                // once per local calendar day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String format = sdf.format(new Date());
                if (!TextUtils.equals(keyStorageStat, format)) {
                    Log.i("AppCleanerTag", "report state daily");
                    StorageHelper.StorageInfo pathStorageInfo = StorageHelper.getPathStorageInfo(Environment.getDataDirectory().getPath());
                    AlteRelStatHelper.StorageStat.trackStorageStatDaily(StorageHelper.roundSize(pathStorageInfo.total), pathStorageInfo.free);
                    // The date is stored only after tracking, so if anything above throws, the
                    // next return to the foreground tries again.
                    preferences.edit().putString("key_storage_stat_daily", format).apply();
                }
            }
        });
    }

    private void scheduleExitIfIdle() {
        // On low-end devices, exit the process once the app has stayed in background for a while
        if (!DeviceUtils.isLowEndDevice()) return;
        if (startedCount != 0) return;
        exitTimer = new Timer();
        exitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Fires 175000 ms (175 s) after the app went to the background, unless an activity
                // start cancels the timer first.
                System.exit(0);
            }
        }, 175000);
    }
}
