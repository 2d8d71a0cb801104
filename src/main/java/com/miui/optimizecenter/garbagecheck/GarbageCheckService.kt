/*
 * Returns a new GarbageCheck binder on each onBind call, so each one has its own callbacks and
 * scanned paths.
 */
package com.miui.optimizecenter.garbagecheck

import android.app.Service
import android.content.Intent
import android.os.IBinder

class GarbageCheckService : Service() {
    override fun onBind(intent: Intent): IBinder? {
        return GarbageCheck(this).asBinder()
    }
}
