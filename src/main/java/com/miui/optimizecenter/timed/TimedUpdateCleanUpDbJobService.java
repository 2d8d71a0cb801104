/*
 * Runs a periodic job that pulls the whitelist and updates two cleanup engines, under the shared
 * background lock. It goes ahead only when consent, the auto-update setting, Wi-Fi and a gap of
 * more than three days all allow it. onStartJob starts the update and a one-minute timeout. The
 * update callback or the timeout ends the job through finishJob, while a system stop only releases
 * the lock; the finished flag keeps the release to once per run.
 */
package com.miui.optimizecenter.timed;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.analytics.DeviceAnalytics;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import java.util.Calendar;
import java.util.List;

import com.miui.optimizecenter.whitelist.MemoryCleanWhiteList;
import app.clean2.AlteRelJobs;
import app.settings2.CleanSettings;
import engine.update.EngineUpdateManager;
import engine.update.EngineUpdateTask;
import app.util2.CommonUtils;
import app.util2.MiuiPrivacyHelper;

public class TimedUpdateCleanUpDbJobService extends JobService {
    private static final String TAG = "TimedUpdate";
    private static final int UPDATE_JOB_ID = 100003;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared on each start. It keeps the lock release and jobFinished to once per run.
     */
    private volatile boolean finished = false;

    /**
     * Schedules or cancels the job according to the auto-update setting. 259,200,000 ms is 3 ×
     * 86,400,000, which is three days. A pending job with that interval is left alone; otherwise
     * the job is scheduled to run on an unmetered network with the device idle, replacing any job
     * with the same id.
     */
    public static void scheduleUpdateJob(Context context) {
        JobScheduler js = (JobScheduler) context.
                getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean autoUpdateOn = CleanSettings.getInstance(context).isCleanupDbAutoUpdateEnabled();
        if (autoUpdateOn) {
            List<JobInfo> parameters = js.getAllPendingJobs();
            long time = 0;
            if (parameters != null) {
                for (JobInfo info : parameters) {
                    if (info.getId() == UPDATE_JOB_ID) {
                        time = info.getIntervalMillis();
                    }
                }
            }
            long THREE_DAY = 259200000L;
            if (time != THREE_DAY) {
                int code = js.schedule(new JobInfo.Builder(UPDATE_JOB_ID,
                        new ComponentName(context, TimedUpdateCleanUpDbJobService.class))
                        .setPeriodic(THREE_DAY)
                        .setPersisted(true)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                        .setRequiresDeviceIdle(true).build());
                Log.i(TAG, "schedule update job: code :" + code);
            } else {
                Log.i(TAG, "no need to change this job");
            }
        } else {
            Log.i(TAG, "cancel schedule update job");
            js.cancel(UPDATE_JOB_ID);
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.i(TAG, "onStartJob");
        // Cleared so a flag set by an earlier run on this instance cannot block finishJob.
        finished = false;
        final Context context = getApplicationContext();
        DeviceAnalytics.track(context);
        Calendar calendar = Calendar.getInstance();
        AlteRelStatHelper.DbUpdate.recordUpgradeStart(CommonUtils.getNetworkType(TimedUpdateCleanUpDbJobService.this),
                String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
        final CleanSettings settings = CleanSettings.getInstance(TimedUpdateCleanUpDbJobService.this);
        long lastUpdateTime = settings.getCleanupDbAutoUpdateTime();
        long intervalTime = System.currentTimeMillis() - lastUpdateTime;
        if (intervalTime < 0) {
            // 如果手机时间被调整导致此处为负数，视为已超过更新间隔
            intervalTime = 259200001L;
        }
        boolean updated = false;
        // The interval test is strictly greater than three days. The 259,200,001 ms forced above
        // for a negative gap passes it.
        if (MiuiPrivacyHelper.isPrivacyAllowed(TimedUpdateCleanUpDbJobService.this)
                && settings.isCleanupDbAutoUpdateEnabled()
                && CommonUtils.isWifiConnected(TimedUpdateCleanUpDbJobService.this)
                && intervalTime > 259200000L) {
            // The lock is taken only after all checks pass, so the false return for failed checks
            // has nothing to release.
            if (!AlteRelJobs.tryAcquire()) {
                Log.w(TAG, "Another background scan in progress, skip this round.");
                return false;
            }
            MemoryCleanWhiteList.scheduleCloudPull();
            EngineUpdateManager engineUpdateManager = EngineUpdateManager.get(TimedUpdateCleanUpDbJobService.this);
            engineUpdateManager.updateEngines(new EngineUpdateTask.UpdateCallback() {
                @Override
                public void onUpdateFinished() {
                    finishJobFromCallback(TimedUpdateCleanUpDbJobService.this, params);
                    // Clears the timeout so it cannot fire after the job has ended.
                    getHandler(TimedUpdateCleanUpDbJobService.this).removeCallbacksAndMessages(null);
                }

                @Override
                public void onEngineUpdateFinished(AbsEngine engine, int type, int error) {
                    // Only types 0 and 3 move the last-update time forward, while every result is
                    // recorded.
                    if (type == 0 || 3 == type) {
                        settings.createEditor()
                                .setCleanupDbAutoUpdateTime(System.currentTimeMillis())
                                .commitAsync();
                    }
                    AlteRelStatHelper.DbUpdate.recordUpgradeResult(String.valueOf(type), String.valueOf(error));
                }
            }, EngineDesc.TENCENT, EngineDesc.MI);
            // The 60,000 ms timeout ends the job even if onUpdateFinished never arrives.
            handler.postDelayed(() -> onUpdateTimeout(params), 60_000);
            updated = true;
        }
        // Returns true only when an update started; false tells the system the job is already
        // done.
        return updated;
    }

    private void onUpdateTimeout(JobParameters params) {
        Log.w(TAG, "Job timeout! Forcing jobFinished.");
        finishJob(params);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // The lock is released without calling jobFinished because the system is stopping the job.
        // Returning false asks for no retry of this run.
        handler.removeCallbacksAndMessages(null);
        if (!finished) {
            finished = true;
            AlteRelJobs.releaseCleanManager();
        }
        return false;
    }

    private void finishJob(JobParameters params) {
        if (!finished) {
            finished = true;
            AlteRelJobs.releaseCleanManager();
            jobFinished(params, false);
        }
    }

    /**
     * Used by the update callback to end the job and to reach the handler for clearing the
     * timeout.
     */
    static void finishJobFromCallback(TimedUpdateCleanUpDbJobService service, JobParameters params) {
        service.finishJob(params);
    }

    static Handler getHandler(TimedUpdateCleanUpDbJobService service) {
        return service.handler;
    }
}
