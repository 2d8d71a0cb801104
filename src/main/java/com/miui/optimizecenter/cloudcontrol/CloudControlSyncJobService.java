/*
 * A periodic job that refreshes cloud settings, uploads game statistics and fetches the
 * notification cloud config once a day. scheduleSyncJob registers a persisted daily job under id
 * 100002 unless that id is already pending. When the job fires, onStartJob runs the work on the
 * AsyncTask thread pool. onPostExecute then calls jobFinished on the main thread.
 */
package com.miui.optimizecenter.cloudcontrol;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.miui.optimizecenter.analytics.GameStatManager;

import java.util.List;

import com.miui.optimizecenter.common.notification.NotificationCloudConfig;

public class CloudControlSyncJobService
        extends JobService {
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // onStartJob is called on the main thread, so the work is moved to a pool thread.
        // Returning true tells the scheduler the job stays active until jobFinished is called.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voidArr) {
                doWork(voidArr);
                return null;
            }

            @Override
            public void onPostExecute(Void voidArr) {
                finishWork(voidArr);
            }

            public Void doWork(Void... voidArr) {
                CloudControlHelper.loadCloudControlSettings(getApplicationContext());
                GameStatManager.getInstance().uploadEvent();
                NotificationCloudConfig.fetchCloudConfig();
                return null;
            }

            public void finishWork(Void voidArr) {
                super.onPostExecute(voidArr);
                // Passing false asks for no retry. The periodic schedule still runs the job again
                // in the next period.
                jobFinished(jobParameters, false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a job stopped by the system is not rescheduled early. The
        // AsyncTask already started keeps running because nothing cancels it here.
        return false;
    }

    // Schedules the daily sync job unless a job with the same id is already pending.
    public static void scheduleSyncJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
        if (jobScheduler == null) {
            return;
        }
        List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
        if (allPendingJobs != null) {
            for (JobInfo jobInfo : allPendingJobs) {
                // Scheduling again with the same id would replace the pending job and restart its
                // period. Returning early keeps the existing daily timing when this is called
                // repeatedly.
                if (jobInfo.getId() == 100002) {
                    return;
                }
            }
        }
        JobInfo.Builder builder = new JobInfo.Builder(100002, new ComponentName(context, CloudControlSyncJobService.class));
        builder.setPeriodic(DateUtils.DAY_IN_MILLIS).setPersisted(true);
        jobScheduler.schedule(builder.build());
    }
}
