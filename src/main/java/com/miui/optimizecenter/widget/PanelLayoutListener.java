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
        // Returning early keeps the listener registered, so it fires again until adView exists.
        // After that it removes itself and runs once.
        if (panel.adView == null) {
            return;
        }

        if (panel.adView.getViewTreeObserver() != null) {
            panel.adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        panel.closeView.setVisibility(View.VISIBLE);

        // layoutMode 1 selects access$4300; every other mode selects access$4400.
        if (panel.layoutMode == 1) {
            DeleteAlertDialog.access$4300(panel, panel.adView);
        } else {
            DeleteAlertDialog.access$4400(panel, panel.adView);
        }
    }
}
