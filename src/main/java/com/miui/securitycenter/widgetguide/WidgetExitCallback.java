/*
 * Declares three no-argument, void callbacks for an implementer: onAction, onDismiss and onShow.
 */
package com.miui.securitycenter.widgetguide;

public interface WidgetExitCallback {
   void onAction();

   void onDismiss();

   void onShow();
}
