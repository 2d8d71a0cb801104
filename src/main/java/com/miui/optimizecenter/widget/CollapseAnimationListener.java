/*
 * Runs when the dialog's collapse animation ends. In confirm mode it undoes the content offset and
 * hides the buttons. It then starts the loading animation and gives the wrapper fully rounded
 * corners.
 */
package com.miui.optimizecenter.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CollapseAnimationListener extends AnimatorListenerAdapter {
    final DeleteAlertDialog panel;

    CollapseAnimationListener(DeleteAlertDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (panel.useConfirm) {
            panel.contentPanel.setTranslationY(0);
            panel.btnPanel.setVisibility(View.GONE);
        }
        panel.playLoadingAnimation();
        // The flag only changes the clip path on the wrapper's next size change, so a layout pass
        // is requested right after setting it.
        panel.wrapperPanel.setRoundBottom(true);
        panel.wrapperPanel.requestLayout();
    }
}
