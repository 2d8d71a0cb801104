/*
 * Lifecycle observer that keeps the shared FloatingSwitcher singleton in step with one floating
 * activity, keyed by its task id and activity identity. onCreate registers a callback and settles
 * the floating mode. onPause and onResume update the activity's resumed flag, and onResume may
 * replay the close-enter animation. onDestroy unregisters the activity and drops the saved view
 * once the task has none left. onCreate and onResume do nothing when the switcher holds no
 * activity for that key.
 */
package miuix.appcompat.app.floatingactivity.multiapp;

import android.view.View;

import miuix.appcompat.app.FloatingWindowActivity;
import miuix.appcompat.app.floatingactivity.FloatingLifecycleObserver;
import miuix.appcompat.app.floatingactivity.ReleaseChannel;

public class MultiAppFloatingLifecycleObserver extends FloatingLifecycleObserver {
    public MultiAppFloatingLifecycleObserver(FloatingWindowActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        FloatingWindowActivity activityOwner = FloatingSwitcher.getInstance().getActivity(getTaskId(), getActivityIdentity());
        if (activityOwner != null) {
            FloatingSwitcher.getInstance().registerCallback(getTaskId(), getActivityIdentity(), new FloatingCallback(this, activityOwner));
            syncFloatingWindow(activityOwner);
        }
    }

    @Override
    public void onDestroy() {
        FloatingSwitcher.getInstance().unregisterActivity(getTaskId(), getActivityIdentity());
        // The saved view is shared by the whole task, so it is cleared only after the task's last
        // activity is unregistered; a count of zero or less means none remain.
        if (FloatingSwitcher.getInstance().getActivityCount(getTaskId()) <= 0) {
            FloatingSwitcher.getInstance().setSavedView((View) null);
        }
    }

    @Override
    public void onPause() {
        FloatingSwitcher.getInstance().setResumed(getTaskId(), getActivityIdentity(), false);
    }

    @Override
    public void onResume() {
        FloatingWindowActivity activityOwner = FloatingSwitcher.getInstance().getActivity(getTaskId(), getActivityIdentity());
        if (activityOwner != null) {
            FloatingSwitcher.getInstance().setResumed(getTaskId(), getActivityIdentity(), true);
            FloatingSwitcher.getInstance().notifyResumed(getTaskId(), getActivityIdentity());
            // The close-enter animation and the panel brightening run only when the switcher flags
            // this activity as needing them and the release channel is disabled.
            if (FloatingSwitcher.getInstance().needsCloseEnterAnimation(getTaskId(), getActivityIdentity()) && !ReleaseChannel.isEnabled()) {
                activityOwner.executeCloseEnterAnimation();
                postBrightPanel(activityOwner);
            }
        }
    }

    // Marks the activity as floating when its state is valid and it is not yet in floating window mode.
    private void syncFloatingWindow(FloatingWindowActivity owner) {
        // State 0 while not in floating window mode marks the activity and applies a mode. State 2
        // in the same situation only marks it. A negative state, or an activity already in
        // floating window mode, leaves it untouched.
        int floatingState = ReleaseChannel.getFloatingState(owner);
        boolean onFloatWindow = false;
        boolean valid = floatingState >= 0 && !owner.isInFloatingWindowMode();
        FloatingSwitcher switcher = FloatingSwitcher.getInstance();
        if (valid && floatingState == 0) {
            onFloatWindow = true;
        }
        if (onFloatWindow) {
            switcher.markFloating(owner.getTaskId(), owner.getActivityIdentity());
            if (ReleaseChannel.isEnabled()) {
                ReleaseChannel.applyFloatingMode(owner, false);
            } else {
                ReleaseChannel.applyDefaultMode(owner);
            }
        } else if (valid) {
            switcher.markFloating(owner.getTaskId(), owner.getActivityIdentity());
        }
    }

    private void postBrightPanel(FloatingWindowActivity activityOwner) {
        View bright = FloatingSwitcher.getInstance().getSavedView();
        if (bright != null) {
            // Posting to the saved view defers the panel work until that view's message queue runs
            // it; nothing happens if no view was saved.
            bright.post(new BrightPanelRunnable(this, bright, activityOwner.getFloatingBrightPanel()));
        }
    }
}
