/*
 * Treats an activity as alive when it is non-null and not yet destroyed; a finishing activity
 * still counts.
 */
package app.util2;

import android.app.Activity;

public final class ActivityChecker {
    public static final ActivityChecker INSTANCE = new ActivityChecker();

    private ActivityChecker() {
    }

    public static final boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isDestroyed();
    }
}
