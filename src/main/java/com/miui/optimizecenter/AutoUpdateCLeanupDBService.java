/*
 * Started service that refreshes the cleanup engine databases at most once every three days. It
 * runs only over Wi-Fi and only when the preferences allow both network use and auto-update. If a
 * condition fails it stops at once; otherwise it stops when the update manager reports the run
 * finished.
 */
package com.miui.optimizecenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;
import com.miui.optimizecenter.util.AndroidUtils;

import engine.update.EngineUpdateManager;
import engine.update.EngineUpdateTask;

public class AutoUpdateCLeanupDBService extends Service {
    protected static final String TAG = "AutoUpdateCLeanupDBService";
    /**
     * 259200000 ms = 72 hours = 3 days; the checks below repeat this value as literals.
     */
    private static final long UPDATE_MIN_TIME = 259200000;
    EngineUpdateTask.UpdateCallback mUpdateListener = new EngineUpdateTask.UpdateCallback() {
        public void onEngineUpdateFinished(AbsEngine engine, int updateType, int result) {
            // The timestamp is saved for update type 0 (updated) whatever the result.
            if (updateType == 0) {
                Preferences.setAutoUpdateCLeanupDBTime(AutoUpdateCLeanupDBService.this, System.currentTimeMillis());
            }
        }

        // Ends the service once the manager reports the whole update run finished.
        public void onUpdateFinished() {
            stopSelf();
        }
    };

    public void onCreate() {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        long lastTime = Preferences.getAutoUpdateCLeanupDBTime(this);
        long pass = System.currentTimeMillis() - lastTime;
        // A last time in the future, such as after the clock moves back, gives a negative gap.
        // 259200001 is just over the limit, so the update runs. A gap of exactly 259200000 does
        // not update, because the test is strictly greater.
        if (pass < 0) {
            pass = 259200001;
        }
        if (AndroidUtils.isNetworkConnected(this) && AndroidUtils.isWifiConnected(this) && Preferences.isConnectNetworkAlow() && Preferences.isAutoUpdateCLeanupDBEnabled(this) && pass > 259200000) {
            // Every engine, in the order of the engine setting.
            EngineUpdateManager.get(this).updateEngines(this.mUpdateListener,
                    EngineDesc.getOrderedList().toArray(new EngineDesc[0]));
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
}
