package com.miui.optimizecenter.util;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;

/**
 * Touch feedback of tappable cards and buttons.
 */
public class ViewEffectUtils {

    /**
     * The view dims a little while pressed. A null view is ignored.
     */
    public static void applyTouchEffect(View view) {
        if (view == null) {
            return;
        }
        StateListAnimator animator = new StateListAnimator();
        animator.addState(new int[]{android.R.attr.state_pressed},
                ObjectAnimator.ofFloat(view, View.ALPHA, 0.6f).setDuration(100));
        animator.addState(new int[0], ObjectAnimator.ofFloat(view, View.ALPHA, 1f).setDuration(100));
        view.setStateListAnimator(animator);
    }
}
