/*
 * Waits for the ad view's first layout pass and then shows the close button. It starts the ad
 * animation that matches the dialog's layout mode.
 */
package com.miui.optimizecenter.widget;

import android.view.View;
import android.view.ViewTreeObserver;

class PanelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DeleteAlertDialog panel;

    PanelLayoutListener(DeleteAlertDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onGlobalLayout() {
        // With no ad view there is nothing to animate, and the listener stays registered.
        if (panel.adView == null) {
            return;
        }

        // The listener is removed on its first run, so the ad animation starts once even though
        // layouts keep happening.
        if (panel.adView.getViewTreeObserver() != null) {
            panel.adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        panel.closeView.setVisibility(View.VISIBLE);

        // The custom layout (1) shows the ad with the confirm panel; the default one reveals it.
        if (panel.layoutMode == DeleteAlertDialog.CUSTOM_LAYOUT) {
            panel.animateAdWithConfirm(panel.adView);
        } else {
            panel.animateAdIn(panel.adView);
        }
    }
}
