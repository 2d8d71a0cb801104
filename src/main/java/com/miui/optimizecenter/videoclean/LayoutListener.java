/*
 * Waits for the first global layout of the result fragment's root view, then starts the enter
 * animation.
 */
package com.miui.optimizecenter.videoclean;

import android.view.ViewTreeObserver;

/**
 * 布局监听，在布局完成之后播放动画
 */
class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ResultFragment owner;

    LayoutListener(ResultFragment resultFragment) {
        owner = resultFragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first keeps later layout passes from restarting the animation.
        owner.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.playEnterAnimation();
    }
}
