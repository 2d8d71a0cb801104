/*
 * A service that returns no binder and stops itself on each start, asking not to be restarted.
 */
package com.miui.optimizecenter

import android.app.Service
import android.content.Intent
import android.os.IBinder

class EmptyService : Service() {
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        stopSelf()
        return START_NOT_STICKY
    }
}
