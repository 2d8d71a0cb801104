/*
 * Turns download and install broadcasts into per-package calls on two status stores, choosing the
 * call by the errorCode extra and using status only for progress.
 */
package com.miui.optimizecenter.information

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Forwards install broadcasts to AppInstallManager (the app cards) and InstallCacheManager (the
 * result cards) for each package. Intents without packageName change nothing.
 */
class DownloadInstallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.getStringExtra("packageName")
        // A missing status or errorCode defaults to -100, which matches no branch, so such intents
        // are only logged.
        val status = intent.getIntExtra("status", -100)
        val errorCode = intent.getIntExtra("errorCode", -100)
        if (status != -2) {
            Log.d("DownloadInstallReceiver", "errorCode = $errorCode , status = $status")
        }
        when (errorCode) {
            -8, -6 -> {
                if (packageName != null) {
                    AppInstallManager.getInstance(context).updateStatus(packageName, errorCode)
                    InstallCacheManager.getInstance(context).updateStatus(packageName, errorCode)
                }
            }
            -4 -> {
                // -4 is recorded as -8 in both managers.
                if (packageName != null) {
                    AppInstallManager.getInstance(context).updateStatus(packageName, -8)
                    InstallCacheManager.getInstance(context).updateStatus(packageName, -8)
                }
            }
            // In the progress branch, status -3 adds code 6 and status -1 adds code 7, on
            // AppInstallManager only, before the generic code-5 update. For example, status -3
            // with progress 40 gives updateProgress(pkg, 6, 40) and then updateProgress(pkg, 5,
            // 40). At progress 100 only the status-derived call runs, and InstallCacheManager
            // hears nothing.
            5 -> {
                // A missing progress reads as -1; since that is not 100, it is still forwarded.
                val progress = intent.getIntExtra("progress", -1)
                if (status == -3 && packageName != null) {
                    AppInstallManager.getInstance(context).updateProgress(packageName, 6, progress)
                }
                if (status == -1 && packageName != null) {
                    AppInstallManager.getInstance(context).updateProgress(packageName, 7, progress)
                }
                if (progress != 100 && packageName != null) {
                    AppInstallManager.getInstance(context).updateProgress(packageName, errorCode, progress)
                    InstallCacheManager.getInstance(context).updateStatusWithCode(packageName, errorCode, progress)
                }
            }
            -3, -2, -1, 1, 2, 3, 4 -> {
                if (packageName != null) {
                    AppInstallManager.getInstance(context).updateStatus(packageName, errorCode)
                    InstallCacheManager.getInstance(context).updateStatus(packageName, errorCode)
                }
            }
        }
    }

    companion object
}
