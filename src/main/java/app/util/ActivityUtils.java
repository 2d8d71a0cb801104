/*
 * Tells whether an activity is usable: false for null or destroyed, true even while it is still
 * finishing.
 */
package app.util;

import android.app.Activity;

public final class ActivityUtils {

    public static final ActivityUtils INSTANCE = new ActivityUtils();

    private ActivityUtils() {}

    public static final boolean isAlive(Activity activity) {
        return activity != null && !activity.isDestroyed();
    }
}
