/*
 * Sets the button's adId back to -100 whenever any message reaches this handler, whatever its
 * contents.
 */
package com.miui.optimizecenter.widget;

import android.os.Handler;
import android.os.Message;

class AdButtonResetHandler extends Handler {
    final AdButton button;

    AdButtonResetHandler(AdButton button) {
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        button.adId = -100;
    }
}
