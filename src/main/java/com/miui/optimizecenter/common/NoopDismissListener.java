/*
 * Dismiss listener with an empty body. DisclaimerDialog installs it, so the dismissal itself
 * triggers nothing.
 */
package com.miui.optimizecenter.common;

import android.content.DialogInterface;

class NoopDismissListener implements DialogInterface.OnDismissListener {
    NoopDismissListener() {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
