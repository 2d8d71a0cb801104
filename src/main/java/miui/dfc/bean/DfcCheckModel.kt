/*
 * Reads the charging state, temperature and charge level once, at construction, from a
 * battery-status intent. It then answers whether a scan may start or should stop. A reading that
 * is absent stays at -1, which blocks a start but does not force a stop on its own.
 */
package miui.dfc.bean

import android.content.Intent
import android.os.BatteryManager
import android.util.Log

class DfcCheckModel(val intent: Intent?) {
    companion object {
        const val TAG = "DFC_DfcCheckModel"
    }

    private var isCharging: Boolean = false
    private var batteryTemperature: Int = -1
    private var batteryPct: Float = -1.0f

    init {
        parseIntent(intent)
    }

    private fun parseIntent(intent: Intent?) {
        if (intent == null) return
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // A full battery counts as charging, as well as one that is charging.
        isCharging =
            status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
        // The extra is in tenths of a degree and truncates, e.g. 352 gives 35; a missing extra
        // gives -1.
        batteryTemperature = if (intent.hasExtra(BatteryManager.EXTRA_TEMPERATURE))
            intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10 else -1
        // Level over scale as a percentage, e.g. 80 of 100 gives 80.0; a missing extra gives -1.
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        batteryPct = if (level == -1 || scale == -1) -1.0f else 100.toFloat() * level / scale
        Log.i(
            TAG,
            "parseIntent: isCharging=$isCharging, batteryPct=$batteryPct, batteryTemperature=$batteryTemperature"
        )
    }

    /**
     * All conditions must hold. For example, 352 tenths of a degree gives 35, which is not below
     * 35, so the result is false even when charging at 80%.
     */
    fun isAvailableScan(): Boolean {
        val result =
            batteryTemperature != -1 && batteryPct != -1.0f && batteryTemperature < 35 && isCharging && batteryPct >= 75.0f
        Log.i(TAG, "isAvailableScan: $result")
        return result
    }

    /**
     * A missing temperature of -1 never passes the check above 40, and a missing level never
     * counts as low. A level from 60 up to 75 neither allows a start nor forces a stop.
     */
    fun isStopScan(): Boolean {
        val result = batteryTemperature > 40 || (batteryPct != -1.0f && batteryPct < 60.0f)
        Log.i(TAG, "isStopScan: $result")
        return result
    }
}
