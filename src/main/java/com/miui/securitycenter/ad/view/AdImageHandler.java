package com.miui.securitycenter.ad.view;

import android.os.Handler;
import android.os.Message;

/**
 * Clears the pending message id of the view when the delayed reset arrives.
 */
class AdImageHandler extends Handler {
    final AdImageView adImageView;

    AdImageHandler(AdImageView adImageView) {
        super();
        this.adImageView = adImageView;
    }

    @Override
    public void handleMessage(Message message) {
        // Any message clears the id; what 500 is the only one AdImageView sends here.
        this.adImageView.pendingWhat = -100;
    }
}
