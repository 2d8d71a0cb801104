/*
 * Holds an Activity, Fragment or any other object through a weak reference, so callbacks run only
 * while it is still usable. attach must come first, or getView, ifAttached and post find nothing.
 * detach drops the reference and cancels everything pending on the lazily created main-thread
 * Handler. Posted callbacks check the view both when posted and when run, so work posted before
 * detach or destruction is skipped.
 */
package com.miui.optimizecenter.util;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class WeakViewHolder<V> {
    private WeakReference<V> mReference;
    /**
     * Declared volatile so that the double-checked creation in getMainHandler publishes a fully
     * built Handler to other threads.
     */
    private volatile Handler mHandler;

    public void attach(V view) {
        mReference = new WeakReference<>(view);
    }

    public void detach() {
        if (mReference != null) {
            mReference.clear();
        }

        mReference = null;
        if (mHandler != null) {
            // A null token removes every pending callback and message on this Handler, including
            // those queued by postDelayed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public Handler getMainHandler() {
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }

    @Nullable
    public V getView() {
        if (mReference == null) {
            return null;
        }
        V v = mReference.get();
        // Besides being garbage-collected, the object reads as absent when a Fragment is not added
        // or an Activity is finishing or destroyed.
        if (v instanceof Fragment) {
            if (!((Fragment) v).isAdded()) {
                return null;
            }
        } else if (v instanceof androidx.fragment.app.Fragment) {
            if (!((androidx.fragment.app.Fragment) v).isAdded()) {
                return null;
            }
        } else if (v instanceof Activity) {
            Activity activity = (Activity) v;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }

        return v;
    }

    public void ifAttached(ViewCallback<V> callback) {
        if (callback == null) {
            return;
        }

        final V view = getView();
        if (view != null) {
            callback.onViewReady(view);
        }
    }

    public boolean isDetached(){
        return getView()==null;
    }

    public void post(ViewCallback<V> callback) {
        postDelayed(callback, 0);
    }

    public void postDelayed(ViewCallback<V> callback, long delayMillis) {
        if (callback == null) {
            return;
        }

        final V view = getView();
        if (view == null) {
            return;
        }

        getMainHandler().postDelayed(() -> {
            final V view2 = getView();
            if (view2 != null) {
                callback.onViewReady(view2);
            }
        }, delayMillis);
    }

    public interface ViewCallback<V> {
        void onViewReady(@NonNull V view);
    }

}
