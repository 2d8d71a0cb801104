/*
 * ChainHandler step that shows the disclaimer dialog on the fragment's activity and passes the
 * runnable along the chain from the dialog's callback.
 */
package com.miui.optimizecenter.cleanup;

import com.miui.common.base.ChainHandler;
import com.miui.optimizecenter.common.DisclaimerDialog;

class ViewRunnableHandler extends ChainHandler {
    final ScanAndCleanFragment fragment;

    ViewRunnableHandler(ScanAndCleanFragment scanAndCleanFragment) {
        this.fragment = scanAndCleanFragment;
    }

    @Override
    public void dispatch(Runnable runnable) {
        DisclaimerDialog.show(this.fragment.activity, agreed -> super.dispatch(runnable));
    }
}
