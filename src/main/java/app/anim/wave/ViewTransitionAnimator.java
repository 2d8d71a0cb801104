/*
 * Applies AnimationController progress and scale values to two views, the moving view and the root
 * view. It holds both through WeakReference, so this object does not keep them alive. Once a view
 * is collected, get() yields null and that null is passed on to ActionBarHelper.
 */
package app.anim.wave;

import helper.ActionBarHelper;

import kt.Intrinsics;

import android.view.View;

import com.miui.optimizecenter.main.AnimationController;

import java.lang.ref.WeakReference;

public final class ViewTransitionAnimator implements AnimationController.ScaleListener, AnimationController.ProgressListener {
    private final int offsetPx;
    private final WeakReference rootViewRef;
    private final WeakReference transViewRef;

    public ViewTransitionAnimator(View transView, View rootView, int offsetPx) {
        Intrinsics.e(transView, "transView");
        Intrinsics.e(rootView, "rootView");
        this.transViewRef = new WeakReference(transView);
        this.rootViewRef = new WeakReference(rootView);
        this.offsetPx = offsetPx;
    }

    @Override
    public void onProgress(float progress) {
        // Example: offsetPx 60 and progress 0.5 give (int)(-30.0) = -30. The cast truncates toward
        // zero.
        int offset = (int) (progress * (-this.offsetPx));
        WeakReference transRef = this.transViewRef;
        if (transRef != null) {
            ActionBarHelper.k((View) transRef.get(), offset);
        }
        WeakReference rootRef = this.rootViewRef;
        if (rootRef != null) {
            ActionBarHelper.k((View) rootRef.get(), offset);
        }
    }

    @Override
    public void onScale(float fraction) {
        // Example: fraction 1.0 gives 0.9 and fraction 0.5 gives 0.45. Both i and j receive the
        // same value.
        float scale = fraction * 0.9f;
        WeakReference rootRef = this.rootViewRef;
        if (rootRef != null) {
            ActionBarHelper.i((View) rootRef.get(), scale);
            ActionBarHelper.j((View) this.rootViewRef.get(), scale);
        }
    }
}
