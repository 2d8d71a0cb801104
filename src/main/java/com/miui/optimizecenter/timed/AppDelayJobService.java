/*
 * Schedules a persisted one-shot job whose only work, at least three hours later, is to schedule
 * the daily timed scan through AppTimedScanJobService.scheduleScanJob.
 */
package com.miui.optimizecenter.timed;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.miui.optimizecenter.Application;

import java.util.List;

public class AppDelayJobService extends JobService {

    /**
     * 若尚无待执行的延迟任务，则调度一个
     */
    public static void scheduleDelayJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }
        // The check by job id 100006 means repeat calls leave an already pending job alone.
        // Rescheduling it would replace it and restart its delay.
        boolean delayJobScheduleInfo = false;
        List<JobInfo> pending = jobScheduler.getAllPendingJobs();
        for (JobInfo jobInfo : pending) {
            if (jobInfo.getId() == 100006) {
                delayJobScheduleInfo = true;
                break;
            }
        }
        if (delayJobScheduleInfo) {
            return;
        }

        JobInfo.Builder builder = new JobInfo.Builder(100006,
                new ComponentName(context, AppDelayJobService.class));

        // 10800000 ms is 3 hours. setPersisted keeps the job across reboots.
        JobInfo job = builder.setMinimumLatency(10800000)
                .setPersisted(true)
                .build();
        jobScheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        AppTimedScanJobService.scheduleScanJob(Application.getInstance());
        // Returning false tells the scheduler that the work ended on return, so jobFinished is not
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
