/*
 * Reads the battery charge as a percentage from the sticky battery-changed broadcast and returns
 * -1 whenever that broadcast is missing, mismatched or unreadable.
 */
package pelmelix.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

public abstract class BatteryUtil {

    /**
     * 获取电池电量，返回值范围是 0 - 100；返回 -1 表示获取失败
     **/
    public static int getBatteryLevel(Context context) {
		Intent intent = null;
        try {
            // Registering a null receiver subscribes to nothing and only returns the last sticky
            // broadcast, or null if none exists yet.
            intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Throwable e){
            return -1;
        }
        if (intent == null) {
            return -1;
        }
        if (!TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED)) {
            return -1;
        }
        try{
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // A zero scale would make the division below throw, so it is reported as failure
            // instead.
            if (scale == 0) {
                return -1;
            }
            // Scales to percent, e.g. level 45 with scale 50 gives 90; the two clamps keep odd
            // extras within 0 to 100.
            level = level * 100 / scale;
            level = level < 0 ? 0 : level;
            level = level > 100 ? 100 : level;
            return level;
        }catch (Throwable e){
            return -1;
        }
    }

}
