/*
 * Stops a running duplicate-file scan when the screen turns on or a battery broadcast says
 * scanning must stop, and ties a timed wake lock to its own registration. register listens for
 * both broadcasts and takes the lock; unRegister undoes both and returns whether it actually did
 * anything. onReceive relies on that return value so the JOB_SERVICE identity is released only by
 * whichever caller unregisters first.
 */
package miui.dfc.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.util.Log

import com.miui.common.base.i_2

import miui.dfc.DFCManager
import miui.dfc.DFCNativeServiceManager
import miui.dfc.IDuplicateFileScanCallback
import miui.dfc.Identity
import miui.dfc.bean.DfcCheckModel

class DFCReceiver(var callback: IDuplicateFileScanCallback) : BroadcastReceiver() {
    companion object {
        const val TAG = "DFC_ScreenOnReceiver"
        /**
         * 1,200,000 ms is 20 minutes; a timed acquire lets the lock lapse by itself if unRegister
         * is never reached.
         */
        const val TIMEOUT_WAKELOCK = 1200000L //20min
    }

    /**
     * register reads this without holding the monitor, so volatile makes writes from unRegister on
     * another thread visible there.
     */
    @Volatile
    var isRegister = false

    private val wakeLock: PowerManager.WakeLock? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        i_2.a.b()
    }

    override fun onReceive(context: Context, intent: Intent?) {
        intent ?: return
        val action = intent.action
        Log.i(TAG, "onReceive: action = $action")
        // Battery-changed is a sticky broadcast, so registering delivers the current battery state
        // at once and a scan can be stopped right after it starts.
        if (Intent.ACTION_SCREEN_ON == action ||
            (Intent.ACTION_BATTERY_CHANGED == action && DfcCheckModel(intent).isStopScan)
        ) {
            DFCManager.getInstance().forceStopScanDuplicateFiles()
            DFCManager.getInstance().stopGetDuplicateFiles()
            // Only the call that turns isRegister from true to false releases the identity, so a
            // repeated broadcast or the finish callback cannot release it a second time.
            if (unRegister(context)) {
                DFCNativeServiceManager.getInstance().releaseIdentity(Identity.JOB_SERVICE)
            }
        }
    }

    fun register(context: Context) {
        Log.i(TAG, "ScreenOnReceiver register")
        if (!isRegister) {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_BATTERY_CHANGED)
            }
            context.registerReceiver(this, filter)
            // acquire wakeLock
            isRegister = true
            wakeLock?.acquire(TIMEOUT_WAKELOCK)
        }
    }

    @Synchronized
    fun unRegister(context: Context): Boolean {
        Log.i(TAG, "ScreenOnReceiver unRegister")
        return if (isRegister) {
            context.unregisterReceiver(this)
            isRegister = false
            // release wakeLock
            wakeLock?.release()
            true
        } else {
            false
        }
    }
}
