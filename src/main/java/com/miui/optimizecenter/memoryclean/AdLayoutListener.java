/*
 * Runs once after the card view's first layout, when its height is known. It sizes the content
 * panel to that height plus a top margin, then animates the card in.
 */
package com.miui.optimizecenter.memoryclean;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.miui.alterel.R;

class AdLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  final OneKeyCleanActivity owner;

  AdLayoutListener(OneKeyCleanActivity activity) {
    owner = activity;
  }

  @Override
  public void onGlobalLayout() {
    if (owner.cardView != null && owner.cardView.getViewTreeObserver() != null) {
      // Removing itself first keeps this to one run; otherwise the setLayoutParams below would
      // trigger another layout pass, resizing the panel and restarting the animation each time.
      owner.cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
    if (owner.cardView != null) {
      int margin = (int) owner.getResources().getDimension(R.dimen.onekey_clean_ad_margin_top);
      FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.contentPanel.getLayoutParams();
      // For example, a 40 px margin and a 600 px card give a 640 px panel.
      lp.height = margin + owner.cardView.getHeight();
      owner.contentPanel.setLayoutParams(lp);
      owner.animateCardIn(owner.cardView);
    }
  }
}
