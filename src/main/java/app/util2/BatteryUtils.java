/*
 * Reads integer property 4 from the system BatteryManager and maps its Integer.MIN_VALUE result to
 * -1.
 */
package app.util2;

import android.content.Context;
import android.os.BatteryManager;

public abstract class BatteryUtils {
    public static int getBatteryLevel(Context context) {
        int level = ((BatteryManager) context.getSystemService("batterymanager")).getIntProperty(4);
        return level == Integer.MIN_VALUE ? -1 : level;
    }
}
