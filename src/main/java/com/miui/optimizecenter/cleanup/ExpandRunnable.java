/*
 * Animates the clean-finish header away in one 400 ms ease-in-out set. The item container slides
 * back to translation 0, the finish icon scales to zero, and the finish layout fades out while its
 * height, driven through the given IntProperty, shrinks from its current value to 0. It returns
 * early if the activity is gone or destroyed, and it clears the activity's animating flag before
 * starting.
 */
package com.miui.optimizecenter.cleanup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.ViewGroup;

import app.process.IntProperty;

import com.miui.optimizecenter.main.widget.interpolator.EaseInOutQuartInterpolator;

class ExpandRunnable implements Runnable {
    final ResultFragment owner;
    final IntProperty property;

    ExpandRunnable(ResultFragment owner, IntProperty property) {
        this.owner = owner;
        this.property = property;
    }

    @Override
    public void run() {
        if (owner.activity == null || owner.activity.isDestroyed()) {
            return;
        }

        owner.activity.setAnimating(false);

        // Cancelling the previous set first stops two sets from driving the same views at once.
        // The new set then replaces it in the owner's field, so later calls can cancel it in turn.
        if (owner.finishAnimatorSet != null) {
            owner.finishAnimatorSet.cancel();
        }

        android.view.ViewGroup.LayoutParams params = owner.cleanFinishLayout.getLayoutParams();
        params.height = -2;
        owner.cleanFinishLayout.setLayoutParams(params);

        owner.finishAnimatorSet = new AnimatorSet();
        ObjectAnimator containerAnim = ObjectAnimator.ofFloat(owner.itemContainer,
                "translationY", owner.itemContainer.getTranslationY(), 0f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(owner.finishIcon, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(owner.finishIcon, "scaleY", 1f, 0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(owner.cleanFinishLayout, "alpha", 1f, 0f);
        ObjectAnimator propertyAnim = ObjectAnimator.ofInt(owner.cleanFinishLayout, property,
                owner.cleanFinishLayout.getHeight(), 0);

        owner.finishAnimatorSet.playTogether(containerAnim, scaleXAnim, scaleYAnim, alphaAnim,
                propertyAnim);
        owner.finishAnimatorSet.setDuration(400L);
        owner.finishAnimatorSet.setInterpolator(new EaseInOutQuartInterpolator());
        // Once the header has collapsed, the end listener reports which items are visible.
        owner.finishAnimatorSet.addListener(new ExpandEndListener(this));

        owner.finishAnimatorSet.start();
    }
}
