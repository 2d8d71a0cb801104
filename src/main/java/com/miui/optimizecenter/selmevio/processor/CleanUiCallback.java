/*
 * Two hooks a processor can call to update or refresh its UI.
 */
package com.miui.optimizecenter.selmevio.processor;

public interface CleanUiCallback {
    void onUpdate();

    void refreshUi();
}
