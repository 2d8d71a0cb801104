/*
 * A TextureView that wraps whatever SurfaceTextureListener is set in its own inner listener, so it
 * can track surface loss and recovery and report them to an optional SurfaceActiveListener. When
 * the surface is destroyed, it sets wasDestroyed and calls onInactive. When a surface becomes
 * available after that, it posts a cached ActiveStateRunnable 800 ms later, which clears the flag
 * and calls onActive. getSurfaceTextureListener hides the wrapper, and detaching from the window
 * cancels a pending post.
 */
package com.miui.optimizecenter.main.miui12;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class ExoTextureView extends TextureView {
    public ExoTextureView(Context context) {
        super(context);
    }

    public ExoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface SurfaceActiveListener {
        void onActive();
        void onInactive();
    }

    /**
     * Inner, non-static class so it can read and write the outer view's activeListener and
     * wasDestroyed and post on the view; each callback is forwarded to the delegate only when one
     * is set.
     */
    public class SurfaceListenerWrapper implements SurfaceTextureListener {

        private SurfaceTextureListener delegate;

        public SurfaceListenerWrapper(SurfaceTextureListener delegate) {
            this.delegate = delegate;
        }

        @Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                                        int height) {
            if (delegate != null) {
                delegate.onSurfaceTextureAvailable(surface, width, height);
            }

            // surface came back after being destroyed: report it active again after a short delay
            if (activeListener != null && wasDestroyed) {
                postDelayed(getActiveRunnable(), 800L);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Without an active listener the flag stays unset, so a later availability posts
            // nothing.
            if (activeListener != null) {
                wasDestroyed = true;
                activeListener.onInactive();
            }
            // onInactive runs before the delegate hears of the destruction.
            if (delegate != null) {
                delegate.onSurfaceTextureDestroyed(surface);
            }
            // The delegate's return value is not used; returning true tells TextureView to release
            // the SurfaceTexture after this call.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if (delegate != null) {
                delegate.onSurfaceTextureUpdated(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                                int height) {
            if (delegate != null) {
                delegate.onSurfaceTextureSizeChanged(surface, width, height);
            }
        }
    }

    private SurfaceListenerWrapper listenerWrapper;
    SurfaceActiveListener activeListener;
    /**
     * Package-private so ActiveStateRunnable can clear it; set only in onSurfaceTextureDestroyed,
     * and only while activeListener is non-null.
     */
    boolean wasDestroyed;
    private Runnable activeRunnable;

    /**
     * Created lazily and reused, so removeCallbacks in onDetachedFromWindow matches the same
     * instance that was posted.
     */
    private Runnable getActiveRunnable() {
        if (activeRunnable == null) {
            activeRunnable = new ActiveStateRunnable(this);
        }
        return activeRunnable;
    }

    @Override protected void onDetachedFromWindow() {
        if (activeRunnable != null) {
            removeCallbacks(activeRunnable);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Gives callers back the listener they set rather than the wrapper; any other listener
     * returned by super is passed through unchanged.
     */
    @Override
    public SurfaceTextureListener getSurfaceTextureListener() {
        SurfaceTextureListener listener = super.getSurfaceTextureListener();
        if (listenerWrapper != null && listener == listenerWrapper) {
            listener = listenerWrapper.delegate;
        }
        return listener;
    }

    /**
     * Read only when surface events arrive; null turns off active and inactive reporting.
     */
    public void setSurfaceTextureActiveListener(SurfaceActiveListener listener) {
        activeListener = listener;
    }

    @Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
        // A new wrapper is made on each call, and a null listener still installs one, so
        // destruction tracking continues without a delegate.
        listenerWrapper = new SurfaceListenerWrapper(listener);
        super.setSurfaceTextureListener(listenerWrapper);
    }
}
