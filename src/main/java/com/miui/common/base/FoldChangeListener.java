/*
 * Turns the system display-fold callback into a single onFoldChanged(isFolded) call, dropping the
 * display id.
 */
package com.miui.common.base;

import android.view.IDisplayFoldListener;

public abstract class FoldChangeListener extends IDisplayFoldListener.Stub {

    @Override
    public void onDisplayFoldChanged(int displayId, boolean isFolded) {
        onFoldChanged(isFolded);
    }

    public abstract void onFoldChanged(boolean isFolded);
}
