/*
 * Holds a weak reference to an owner object, such as a fragment, an activity or anything else, and
 * runs callbacks against it only while it still counts as attached. attach stores the reference.
 * getView resolves it and filters out fragments that are not added and activities that are
 * finishing or destroyed. ifAttached runs an action at once, while post and postDelayed queue it
 * on a main-looper handler created on first use. detach clears the reference and drops every
 * pending message on that handler.
 */
package app.util;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

public abstract class AttachedViewHelper {

    /**
     * Weak so the helper does not keep the attached object alive; null before attach and after
     * detach.
     */
    @Nullable
    private WeakReference<Object> mReference;

    /**
     * Volatile so a handler created by one thread in getMainHandler is seen fully built by other
     * threads.
     */
    @Nullable
    private volatile Handler mHandler;

    public interface ViewAction {

        void execute(Object view);
    }

    public final void attach(Object view) {
        this.mReference = new WeakReference<>(view);
    }

    public void detach() {
        WeakReference<Object> reference = this.mReference;
        if (reference != null) {
            reference.clear();
        }
        this.mReference = null;
        Handler handler = this.mHandler;
        if (handler != null) {
            // A null token removes all callbacks and messages, so actions queued by postDelayed
            // that have not run yet are dropped.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Nullable
    public Handler getMainHandler() {
        if (this.mHandler == null) {
            synchronized (this) {
                if (this.mHandler == null) {
                    this.mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return this.mHandler;
    }

    @androidx.annotation.Nullable
    @Nullable
    public Object getView() {
        Object result = null;
        WeakReference<Object> reference = this.mReference;
        if (reference == null) {
            return null;
        }
        Object target = reference.get();
        if (target instanceof Fragment) {
            if (((Fragment) target).isAdded()) {
                result = target;
            }
            return result;
        } else if (target instanceof androidx.fragment.app.Fragment) {
            if (((androidx.fragment.app.Fragment) target).isAdded()) {
                result = target;
            }
            return result;
        } else if (target instanceof Activity) {
            Activity activity = (Activity) target;
            // result is still null here, so a finishing or destroyed activity yields null.
            return (activity.isFinishing() || activity.isDestroyed()) ? result : target;
        } else {
            // Any other type is returned as is, with no liveness check; this is null if the object
            // was collected.
            return target;
        }
    }

    public final void ifAttached(@Nullable ViewAction viewAction) {
        if (viewAction == null) {
            return;
        }
        @androidx.annotation.Nullable Object view = getView();
        if (view != null) {
            viewAction.execute(view);
        }
    }

    public boolean isDetached() {
        return getView() == null;
    }

    public final void post(@Nullable ViewAction viewAction) {
        postDelayed(viewAction, 0L);
    }

    public final void postDelayed(@Nullable ViewAction viewAction, long delayMillis) {
        if (viewAction == null) {
            return;
        }
        // The attachment check happens only at posting time. The lambda holds this object strongly
        // and runs after the delay even if the fragment or activity stops counting as attached
        // meanwhile, unless detach removed it first.
        @androidx.annotation.Nullable Object view = getView();
        if (view == null) {
            return;
        }
        Handler mainHandler = getMainHandler();
        mainHandler.postDelayed(() -> executeCallback(view, viewAction),delayMillis);
    }

    private static final void executeCallback(Object view, ViewAction viewAction) {
        viewAction.execute(view);
    }
}
