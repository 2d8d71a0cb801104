/*
 * Reads charging state, temperature and charge percentage from a battery status intent once, at
 * construction. From those values it answers whether a scan may start and whether a running scan
 * should stop. Missing data is held as -1, which blocks starting a scan but does not by itself
 * cause a stop.
 */
package battery;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Intent;
import android.util.Log;

// 根据电量和温度判断是否扫描
public final class BatteryScanModel {
    public static final Companion Companion = new Companion(null);
    /**
     * -1.0f means the level or scale extra was absent.
     */
    private float batteryPct;

    private int temperature;
    private boolean isCharging = false;

    private final Intent intent;

    public BatteryScanModel(Intent intent) {
        this.intent = intent;
        this.temperature = -1;
        this.batteryPct = -1.0f;
        parseIntent(intent);
    }

    private static final String TAG = "DFC_DfcCheckModel";

    private void parseIntent(Intent intent) {
        if (intent == null) return;
        int status = intent.getIntExtra("status", -1);
        // Status 2 and 5 are the platform's charging and full states, so a full battery on the
        // charger counts as charging.
        isCharging = (status == 2 || status == 5);
        // The extra is in tenths of a degree; integer division truncates, so 349 gives 34 and 355
        // gives 35.
        temperature = intent.hasExtra("temperature") ? intent.getIntExtra("temperature", 0) / 10 : -1;
        int level = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        // Example: level 60 and scale 80 give 6000 / 80 = 75.0, just enough to start a scan.
        batteryPct = (level == -1 || scale == -1) ? -1.0f : (float) (level * 100) / scale;

        Log.i(TAG, "parseIntent: isCharging=" + isCharging + ", batteryPct=" + batteryPct + ", batteryTemperature=" + temperature);
    }

    // 温度低于35、正在充电且电量不低于75时可扫描
    public boolean isAvailableScan() {
        boolean flag = true;
        // Starting needs all of these: a known temperature below 35, charging, and a known
        // percentage of at least 75.
        if (temperature == -1 || batteryPct == -1.0f || temperature >= 35 || !isCharging || !(batteryPct >= 75.0f)) {
            flag = false;
        }

        Log.i(TAG, "isAvailableScan: " + flag);
        return flag;
    }

    // 温度高于40或电量低于60时停止扫描
    public boolean isStopScan() {
        boolean flag = false;
        // Stops when the temperature exceeds 40 or a known percentage is below 60. A temperature
        // of 35 to 40 stops nothing but still blocks starting.
        if (temperature > 40 || !(batteryPct == -1.0f || !(batteryPct < 60.0f))) {
            flag = true;
        }

        Log.i(TAG, "isStopScan: " + flag);
        return flag;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only gives a public route to the
         * private one and creates the single Companion field.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
