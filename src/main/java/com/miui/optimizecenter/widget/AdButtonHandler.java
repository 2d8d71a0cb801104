/*
 * Binds a Handler to one AdButton; any message it receives, whatever its content, sets that
 * button's ad id to -100 through AdButton.setAdId.
 */
package com.miui.optimizecenter.widget;

import checks.NullChecks;

import android.os.Handler;
import android.os.Message;

public final class AdButtonHandler extends Handler {
   final AdButton button;

   AdButtonHandler(AdButton button) {
      super();
      this.button = button;
   }

   @Override
   public void handleMessage(Message msg) {
      NullChecks.checkNotNullParameter(msg, "msg");
      AdButton.setAdId(this.button, -100);
   }
}
