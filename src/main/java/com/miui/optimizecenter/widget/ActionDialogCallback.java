/*
 * Reacts to each repeat of the dialog's loading animation. Once the dialog is marked finished, it
 * stops the loading animation and shows the done state. The finish animation plays only when no ad
 * view is inflated.
 */
package com.miui.optimizecenter.widget;

import com.miui.optimizecenter.animation.FrameAnimator;

class ActionDialogCallback extends FrameAnimator.NoOpFrameListener {
    final DeleteAlertDialog panel;

    ActionDialogCallback(DeleteAlertDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onRepeat() {
        if (panel.finished) {
            panel.loadingAnimation.release();
            panel.showDeleteDone();
            if (!panel.inflateAdView()) {
                panel.playFinishAnimation();
            }
        }
    }
}
