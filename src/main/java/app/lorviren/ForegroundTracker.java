/*
 * Counts activities between start and stop and flips the manager's isAppForeground flag: true on a
 * start, false when the count returns to zero, except while the stopping activity is changing
 * configuration.
 */
package app.lorviren;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Tracks started activities to know whether the app is in the foreground, ignoring configuration changes. */
class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    final LorviRenManager manager;
    private int activityCount;
    private boolean configChanging;

    ForegroundTracker(LorviRenManager manager) {
        this.manager = manager;
        activityCount = 0;
        configChanging = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        // configChanging still reflects the last stop, so a restart after a rotation leaves the
        // flag as it was.
        if (activityCount >= 1 && !configChanging) {
            manager.isAppForeground = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Saved on each stop so a rotation's stop keeps the app marked foreground; the guard below
        // stops the count going negative.
        configChanging = activity.isChangingConfigurations();
        if (activityCount > 0) {
            activityCount--;
        }

        if (activityCount == 0 && !configChanging) {
            manager.isAppForeground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
