/*
 * On each animation frame, takes the animated Integer as the amount cleaned so far and shows both
 * it and the available size, which is initialMemory plus that amount.
 */
package com.miui.optimizecenter.memoryclean;

import android.animation.ValueAnimator;

class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

  final OneKeyCleanActivity owner;

  HeightAnimatorListener(OneKeyCleanActivity activity) {
    owner = activity;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // The animator must produce Integer values for this cast; for example, initialMemory 1000 and
    // value 250 show 250 cleaned and 1250 available.
    int value = (Integer) animation.getAnimatedValue();
    owner.showCleanedSize(value);
    owner.showAvailableSize(owner.initialMemory + value);
  }
}
