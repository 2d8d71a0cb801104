/*
 * Holds an Activity, a Fragment or any other object weakly and runs actions on it only while it is
 * usable: a Fragment of either kind must be added, and an Activity must be neither finishing nor
 * destroyed. Posts go through one lazily built main-looper Handler, and detach clears the
 * reference and removes every pending message on that Handler. Before attach, getView returns null
 * and every action is skipped.
 */
package app.util2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.Nullable;

public abstract class WeakViewHolder {

    /**
     * volatile so the double-checked creation in getMainHandler hands other threads a fully built
     * Handler.
     */
    @Nullable
    private volatile Handler mHandler;

    /**
     * Weak, so the holder never keeps the view alive; null before attach and after detach.
     */
    @Nullable
    private WeakReference<Object> mReference;

    public interface ViewAction {
        void execute(Object view);
    }

    private static final void executeIfNotNull(Object view, ViewAction viewAction) {
        if (view != null) {
            viewAction.execute(view);
        }
    }

    /**
     * Replaces any earlier reference; queued posts stay and will act on the new object.
     */
    public final void attach(Object view) {
        this.mReference = new WeakReference<>(view);
    }

    public void detach() {
        WeakReference<Object> weakReference = this.mReference;
        if (weakReference != null) {
            weakReference.clear();
        }
        this.mReference = null;
        Handler handler = this.mHandler;
        if (handler != null) {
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

    @Nullable
    public Object getView() {
        WeakReference<Object> weakReference = this.mReference;
        if (weakReference == null) {
            return null;
        }
        Object view = weakReference.get();
        if (view instanceof Fragment) {
            if (((Fragment) view).isAdded()) {
                return view;
            }
            return null;
        } else if (view instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) view;
            if (fragment.isAdded()) {
                return view;
            }
            return null;
        } else {
            if (view instanceof Activity) {
                Activity activity = (Activity) view;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return null;
                }
            }
            return view;
        }
    }

    public final void ifAttached(@Nullable ViewAction viewAction) {
        Object view;
        if (viewAction != null && (view = getView()) != null) {
            viewAction.execute(view);
        }
    }

    /**
     * Also true once the object has been collected, an Activity is finishing or a Fragment is not
     * added.
     */
    public boolean isDetached() {
        if (getView() == null) {
            return true;
        }
        return false;
    }

    public final void post(@Nullable ViewAction viewAction) {
        postDelayed(viewAction, 0L);
    }

    /**
     * A gone view posts nothing; e.g. a 300 ms post whose Activity finishes in the meantime runs
     * nothing.
     */
    public final void postDelayed(@Nullable final ViewAction viewAction, long delayMillis) {
        Object view;
        if (viewAction != null && (view = getView()) != null) {
            Handler mainHandler = getMainHandler();
            // Liveness is checked when posting and again when the action runs; the lambda does
            // not hold the view itself.
            mainHandler.postDelayed(() -> executeIfNotNull(getView(), viewAction), delayMillis);
        }
    }
}
