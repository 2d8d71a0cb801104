/*
 * Runs a scheduled cloud-control sync on a background thread: it loads cloud settings, uploads
 * game statistics and fetches notification config in that order, then tells the owning job service
 * the job is done.
 */
package com.miui.optimizecenter.cloudcontrol;

import android.app.job.JobParameters;
import android.os.AsyncTask;

import com.miui.optimizecenter.analytics.GameStatManager;
import com.miui.optimizecenter.common.notification.NotificationCloudConfig;

class CloudControlSyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * Kept so onPostExecute can report completion for the parameters it was started with.
     */
    final CloudControlSyncJobService service;
    final JobParameters parameters;

    CloudControlSyncTask(CloudControlSyncJobService service, JobParameters parameters) {
        this.service = service;
        this.parameters = parameters;
    }

    @Override
    protected Void doInBackground(Void... params) {
        CloudControlHelper.loadCloudControlSettings(service.getApplicationContext());
        GameStatManager.getInstance().uploadEvent();

        NotificationCloudConfig.fetchCloudConfig();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after all three steps return; false asks the job scheduler not
        // to reschedule this run.
        service.jobFinished(parameters, false);
    }
}
