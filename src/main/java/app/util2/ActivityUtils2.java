package app.util2;

import android.app.Activity;

public abstract class ActivityUtils2 {
    /**
     * Returns whether the runnable was posted; nothing runs for a null, finishing or destroyed
     * activity.
     */
    public static boolean runOnUiThreadIfAlive(Activity activity, Runnable runnable) {
        boolean z = activity != null && !activity.isDestroyed() && !activity.isFinishing();
        if (z) {
            activity.runOnUiThread(runnable);
        }
        return z;
    }
}
