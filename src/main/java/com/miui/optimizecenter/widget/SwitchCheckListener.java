/*
 * Passes each change of the compound button's checked state to the delete dialog's confirm flag.
 */
package com.miui.optimizecenter.widget;

import android.widget.CompoundButton;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final DeleteAlertDialog panel;

    SwitchCheckListener(DeleteAlertDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Forwards every checked-state change to the dialog.
        panel.setConfirmChecked(isChecked);
    }
}
