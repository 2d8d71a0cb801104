/*
 * A service that stops itself on every start request and refuses binding.
 */
package com.miui.optimizecenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EmptyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        // NOT_STICKY keeps the system from recreating it after the process is killed.
        return Service.START_NOT_STICKY;
    }
}
