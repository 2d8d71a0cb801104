/*
 * Carries out the clean settings screen's actions away from the UI and reports results back to a
 * SettingsFragement held through WeakViewHolder. A manual update picks the engine's descriptor and
 * starts the engine update, and it also asks for fresh white-list and cloud-control data. The
 * preference writes run on the light task executor, and the white-list total is counted in an
 * AsyncTask. Results reach the fragment through post or ifAttached.
 */
package com.miui.optimizecenter.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import app.clean.ProviderType;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.cleanoptions.CleanEngine;
import com.miui.optimizecenter.cloudcontrol.CloudControlHelper;
import com.miui.optimizecenter.engineupdate.EngineUpdateManager;
import com.miui.optimizecenter.engineupdate.EngineUpdateTask;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.util.WeakViewHolder;
import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;
import com.miui.optimizecenter.timed.TimedScanJobService;
import com.miui.optimizecenter.whitelist.MemoryCleanWhiteList;
import com.miui.optimizecenter.whitelist.WhiteListManager;

public class SettingsPresenter extends WeakViewHolder<SettingsFragement> {

    public void manualUpdate(CleanEngine engine) {
        // The engine setting is turned into a ProviderType first, so a null engine gives a null
        // type.
        final EngineDesc allUpdateDesc = EngineDesc.select(toProviderType(engine));
        // Without a descriptor nothing is started, not even the white-list pull or the
        // cloud-control load below.
        if (allUpdateDesc == null) {
            return;
        }
        Context context = Application.getInstance();
        EngineUpdateManager.getInstance(context).startUpdate(new MyUpdateListener(), allUpdateDesc);
        MemoryCleanWhiteList.scheduleCloudPull();
        TaskExecutor.getInstance().executeLight(() -> CloudControlHelper.loadCloudControlSettings(context));
    }

    /**
     * The settings store keeps the engine as a CleanEngine; the engine table takes the
     * ProviderType of the same engine.
     */
    private static ProviderType toProviderType(CleanEngine engine) {
        if (engine == null) {
            return null;
        }
        // Only BY_MI maps to ProviderType.BY_MI; any other engine value maps to BY_TENCENT.
        return engine == CleanEngine.BY_MI ? ProviderType.BY_MI : ProviderType.BY_TENCENT;
    }

    public void setLastDBUpdateTime() {
        TaskExecutor.getInstance().executeLight(() -> {
            CleanSettings.Editor editor =
                    CleanSettings.getInstance(Application.getInstance()).edit();
            // The stored value is the wall-clock time in milliseconds at the moment the task runs,
            // not when it was queued.
            editor.setCleanupDbAutoUpdateTime(System.currentTimeMillis());
            editor.commit();
            // The post comes after the commit, so updateDBSettings runs once the new time has been
            // written.
            post(SettingsFragement::updateDBSettings);
        });
    }

    public void setTimedAutoScanEnable(boolean checked) {
        TaskExecutor.getInstance().executeLight(() -> {
            Application context = Application.getInstance();
            CleanSettings.Editor editor = CleanSettings.getInstance(context).edit();
            editor.setCleanAlertSwitch(checked);
            editor.commit();
            // The video-clean settings read the alert switch from the newer store.
            app.settings2.CleanSettings.getInstance(context).createEditor().setCleanAlertSwitchNew(checked).commit();
            // The scan job is rescheduled only after both stores have been written.
            TimedScanJobService.scheduleScanJob(context);
        });
    }

    public void updateWhiteListSettings() {
        LoadWhiteListSizeTask loadWhiteListSizeTask = new LoadWhiteListSizeTask();
        loadWhiteListSizeTask.execute();
    }

    class MyUpdateListener implements EngineUpdateTask.EngineUpdateCallback {

        @Override
        public void onEngineUpdateFinished(AbsEngine engine, int count, int total) {
            // The engine is not passed on; the fragment gets only the count and total from the
            // update callback.
            ifAttached(fragement -> fragement.onEngineUpdateFinished(count, total));
        }

        @Override
        public void onUpdateFinished() {}
    }

    @SuppressLint("StaticFieldLeak")
    class LoadWhiteListSizeTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            WhiteListManager whiteListManager =
                    WhiteListManager.getInstance(Application.getInstance());
            // The count adds the sizes of the five white lists, for example 3 cache, 0 ad, 2 apk,
            // 1 residual and 4 large-file entries give 10.
            int count = 0;
            count += whiteListManager.getCacheWhiteList().size();
            count += whiteListManager.getAdWhiteList().size();
            count += whiteListManager.getApkWhiteList().size();
            count += whiteListManager.getResidualWhiteList().size();
            count += whiteListManager.getLargeFileWhiteList().size();
            return count;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // A null result is shown as 0.
            ifAttached(fragement -> fragement.updateWhiteListCount(integer == null ? 0 : integer));
        }
    }
}
