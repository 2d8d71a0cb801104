/*
 * Receives engine update callbacks for the timed cleanup-database job. A result of 0 or 3 saves
 * the current time as the last auto-update time, and every result is reported to analytics along
 * with its count. When the whole update finishes, the job service is told the job is done, with no
 * retry.
 */
package com.miui.optimizecenter.timed;

import android.app.job.JobParameters;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.engineupdate.EngineUpdateTask;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.settings2.CleanSettings;

/**
 * listener for EngineUpdate callback
 */
class EngineUpdateListener implements EngineUpdateTask.EngineUpdateCallback {

    final TimedUpdateCleanUpDbJobService service;
    final CleanSettings settings;
    final JobParameters parameters;

    EngineUpdateListener(TimedUpdateCleanUpDbJobService service, CleanSettings settings, JobParameters parameters) {
        this.service = service;
        this.settings = settings;
        this.parameters = parameters;
    }

    @Override
    public void onEngineUpdateFinished(AbsEngine engine, int result, int count) {
        // Only results 0 and 3 move the stored update time forward; any other result leaves it
        // unchanged.
        if (result == 0 || 3 == result) {

            CleanSettings.Editor editor = settings.edit();
            editor.setCleanupDbAutoUpdateTime(System.currentTimeMillis());
            editor.saveAsync();
        }

        AlteRelStatHelper.DbUpdate.recordUpgradeResult(String.valueOf(result), String.valueOf(count));

    }

    @Override
    public void onUpdateFinished() {
        // Passing false to jobFinished asks JobScheduler not to reschedule this run.
        service.jobFinished(parameters, false);
    }
}
