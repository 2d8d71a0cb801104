/*
 * Reports a call as fast when it comes under 600 ms after the previous one; every call, fast or
 * not, updates the stored time, and the first call compares against 0.
 */
package app.util;

import android.util.Log;

public abstract class FastClickChecker {
    private static long lastClickTime;

    public static boolean isFastClick() {
        boolean fastClick;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < 600) {
            fastClick = true;
        } else {
            fastClick = false;
        }
        lastClickTime = currentTimeMillis;
        StringBuilder sb = new StringBuilder();
        sb.append("isFastClick: ");
        sb.append(fastClick);
        Log.d("RemoveDuplicateService", sb.toString());
        return fastClick;
    }
}
