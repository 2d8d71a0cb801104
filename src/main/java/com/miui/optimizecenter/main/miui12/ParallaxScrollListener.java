/*
 * Shifts two views upward together as a progress value grows, and scales only the second view.
 * Both views are held through weak references, so the listener does not keep them alive.
 */
package com.miui.optimizecenter.main.miui12;

import android.view.View;

import com.miui.optimizecenter.cleanup.AnimationHelper;
import com.miui.optimizecenter.ui.UiUtils;

import java.lang.ref.WeakReference;

public class ParallaxScrollListener implements AnimationHelper.CombinedListener {

    private int offset;
    private WeakReference<View> firstView;
    private WeakReference<View> secondView;

    public ParallaxScrollListener(View first, View second, int offset) {
        this.firstView = new WeakReference<>(first);
        this.secondView = new WeakReference<>(second);
        this.offset = offset;
    }

    @Override
    public void onProgress(float value) {
        // Example: offset 200 and value 0.5 give a translationY of -100 for both views.
        int extrasOne = (int) (-offset*value);
        // The references themselves are never null, but get() returns null once a view is
        // collected, and that null is passed on to UiUtils.
        if (firstView != null) {
            UiUtils.setTranslationY(firstView.get(), extrasOne);
        }
        if (secondView != null) {
            UiUtils.setTranslationY(secondView.get(), extrasOne);
        }
    }

    @Override
    public void onValueChanged(float scale) {
        // A scale of 1.0 becomes 0.9 before it is applied.
        scale *= 0.9f;
        if (secondView != null) {
            UiUtils.setScaleX(secondView.get(), scale);
            UiUtils.setScaleY(secondView.get(), scale);
        }
    }
}
