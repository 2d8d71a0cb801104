/*
 * Bound Android service whose binder comes from a DirInfoQueryManager created with this service.
 */
package com.miui.optimizecenter.dirinfo

import android.app.Service
import android.content.Intent
import android.os.IBinder

class DirInfoQueryService : Service() {
    override fun onBind(intent: Intent): IBinder {
        // Each onBind call constructs a new manager.
        return DirInfoQueryManager(this).asBinder()
    }
}
