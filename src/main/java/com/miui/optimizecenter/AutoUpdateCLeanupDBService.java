package com.miui.optimizecenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.miui.optimizecenter.manager.CleanManager;
import com.miui.optimizecenter.manager.ScanTask;
import com.miui.optimizecenter.util.AndroidUtils;

public class AutoUpdateCLeanupDBService extends Service {
    protected static final String TAG = "AutoUpdateCLeanupDBService";
    /**
     * 259200000 ms = 72 hours = 3 days. onStartCommand compares against the same number.
     */
    private static final long UPDATE_MIN_TIME = 259200000;
    ScanTask.OnCleanEngineListenerWarpper mUpdateListener = new ScanTask.OnCleanEngineListenerWarpper() {
        public void onUpdateStarted() {
        }

        public void onEngineUpdateStarted() {
        }

        public void onEngineUpdateFinished(int engineType, int result) {
            // The timestamp is saved for engine type 0 whatever the result.
            if (engineType == 0) {
                Preferences.setAutoUpdateCLeanupDBTime(AutoUpdateCLeanupDBService.this, System.currentTimeMillis());
            }
        }

        public void onUpdateFinished() {
        }
    };
    private int mUpdateId = -1;

    public void onCreate() {
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        long lastTime = Preferences.getAutoUpdateCLeanupDBTime(this);
        long pass = System.currentTimeMillis() - lastTime;
        // Negative elapsed time, e.g. after the clock moves back, is forced just past the
        // threshold so the update may run.
        if (pass < 0) {
            pass = 259200001;
        }
        // Every condition is required: network, Wi-Fi, network permission, auto-update enabled,
        // and more than 3 days since the last update.
        if (AndroidUtils.isNetConnected(this) && AndroidUtils.isWifiConnected(this) && Preferences.isConnectNetworkAlow() && Preferences.isAutoUpdateCLeanupDBEnabled(this) && pass > 259200000) {
            this.mUpdateId = CleanManager.getInstance(this).update(this.mUpdateListener);
        } else {
            // When the service stops here, mUpdateId stays -1, so onDestroy cancels nothing.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        if (this.mUpdateId != -1) {
            CleanManager.getInstance(this).cancelUpdate(this.mUpdateId);
        }
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }
}
