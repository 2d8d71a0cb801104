/*
 * Exposes a binder to binding clients, creating a new GarbageCheck on each onBind call.
 */
package com.miui.optimizecenter.garbagecheck;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GarbageCheckService extends Service {
    public IBinder onBind(Intent intent) {
        return new GarbageCheck(this).asBinder();
    }
}
