/*
 * Tracks activity lifecycles for the Application. It keeps per-activity counts through
 * updateSelmeVioCount and collects free-form activities, finishing them once a regular activity is
 * created. It runs startup tasks on the first creation and statistics work each time the
 * started-activity count rises from zero to one.
 */
package com.miui.optimizecenter;

import android.app.Activity;
import android.os.Bundle;

import com.miui.optimizecenter.util.ActivityLaunchUtil;
import com.miui.optimizecenter.util.ScreenUtils;

import java.util.HashSet;
import java.util.Set;

class ActivityLifecycleTracker implements android.app.Application.ActivityLifecycleCallbacks {
    /**
     * Free-form activities created since the last regular one; stays null until the first is added
     * and goes back to null after they are finished.
     */
    Set<Activity> createdActivities;
    /**
     * Starts minus stops; it is 0 while no activity is started.
     */
    int activityStartCount;
    boolean firstCreate;

    final Application application;

    ActivityLifecycleTracker(Application application) {
        this.application = application;
        firstCreate = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        application.updateSelmeVioCount(activity, true);
        if (ScreenUtils.isFreeFormMode(activity)) {
            if (createdActivities == null) {
                createdActivities = new HashSet<>();
            }
            createdActivities.add(activity);
        } else if (createdActivities != null) {
            // A regular activity was created: finish the tracked free-form ones
            for (Activity a : createdActivities) {
                // Only live entries are finished. The set is then emptied and set to null, so
                // later onActivityDestroyed calls for them skip removal.
                if (ActivityLaunchUtil.isActivityAlive(a)) {
                    a.finish();
                }
            }
            createdActivities.clear();
            createdActivities = null;
        }
        // Runs once per tracker, on the first creation of any kind.
        if (firstCreate) {
            firstCreate = false;
            application.scheduleStartupTasks();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityStartCount += 1;
        // Fires on each rise from 0 to 1: start A (1, fires), start B (2), stop A (1), stop B (0),
        // start C (1, fires again).
        if (activityStartCount == 1) {
            Application.updateStatisticsState();
            application.reportStorageStatDaily();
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
        activityStartCount -= 1;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        application.updateSelmeVioCount(activity, false);
        if (createdActivities != null) {
            createdActivities.remove(activity);
        }
    }
}
