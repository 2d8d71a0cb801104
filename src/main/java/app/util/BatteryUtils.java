/*
 * Reads integer battery property 4 and turns Integer.MIN_VALUE, the platform's result for an
 * unsupported property, into -1.
 */
package app.util;

import android.content.Context;
import android.os.BatteryManager;

public abstract class BatteryUtils {
    public static int getBatteryLevel(Context context) {
        int intProperty = ((BatteryManager) context.getSystemService("batterymanager")).getIntProperty(4);
        return intProperty == Integer.MIN_VALUE ? -1 : intProperty;
    }
}
