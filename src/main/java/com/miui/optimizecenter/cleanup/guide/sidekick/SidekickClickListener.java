/*
 * Handles a tap on the sidekick item, acting only on the first tap while the helper is enabled.
 */
package com.miui.optimizecenter.cleanup.guide.sidekick;

import android.view.View;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

class SidekickClickListener implements View.OnClickListener {
    final ScanHelper helper;

    SidekickClickListener(ScanHelper helper) {
        this.helper = helper;
    }

    public void onClick(View v) {
        // Setting clicked below turns later taps into no-ops, so the summary is saved and the
        // event is counted once.
        if (!this.helper.clicked && this.helper.enabled) {
            if (this.helper.sidekick != null) {
                // The summary is saved only when a sidekick is loaded; otherwise saved stays
                // false.
                ScanHelper.saveSummary(Application.getInstance(), this.helper.sidekick.getSummary());
                this.helper.saved = true;
            }
            this.helper.handler.removeMessages(1);
            this.helper.clicked = true;
            AlteRelStatHelper.recordCountEvent("sidekick", "title_click");
            this.helper.updateView();
        }
    }
}
