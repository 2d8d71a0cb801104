/*
 * One-shot layout listener: once the content panel is laid out, it removes itself and starts the
 * content panel animation. While contentPanel is null, nothing runs and the listener stays
 * registered for later passes.
 */
package com.miui.optimizecenter.memoryclean;

import android.view.ViewTreeObserver;

class ReadyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final OneKeyCleanActivity owner;

  ReadyLayoutListener(OneKeyCleanActivity activity) {
    owner = activity;
  }

  @Override
  public void onGlobalLayout() {
    if (owner.contentPanel != null) {
      if (owner.contentPanel.getViewTreeObserver() != null) {
        owner.contentPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
      owner.animateContentPanelIn();
    }
  }
}
