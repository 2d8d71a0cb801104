/*
 * Bound service; each onBind call wraps this service in a new DirInfoQueryManager and returns its
 * binder.
 */
package com.miui.optimizecenter.dirinfo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DirInfoQueryService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new DirInfoQueryManager(this).asBinder();
    }
}
