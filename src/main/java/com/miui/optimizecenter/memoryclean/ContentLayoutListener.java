/*
 * Waits for the content panel's next layout, then removes itself so it runs once and starts the ad
 * panel animation on the card view. While contentPanel is null, nothing happens and the listener
 * stays registered.
 */
package com.miui.optimizecenter.memoryclean;

import android.view.ViewTreeObserver;

class ContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final OneKeyCleanActivity owner;

  ContentLayoutListener(OneKeyCleanActivity activity) {
    owner = activity;
  }

  @Override
  public void onGlobalLayout() {
    if (owner.contentPanel != null) {
      if (owner.contentPanel.getViewTreeObserver() != null) {
        owner.contentPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
      owner.animateAdPanelIn(owner.cardView);
    }
  }
}
