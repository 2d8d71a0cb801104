/*
 * Reports whether this call came within 600 ms of the previous one; every call resets the shared
 * timestamp.
 */
package app.util2;

import android.util.Log;

public abstract class FastClickUtils {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick = currentTime - lastClickTime < 600;
        lastClickTime = currentTime;
        Log.d("RemoveDuplicateService", "isFastClick: " + isFastClick);
        return isFastClick;
    }
}
