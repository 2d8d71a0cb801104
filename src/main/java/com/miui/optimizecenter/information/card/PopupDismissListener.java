/*
 * Handles the popup's dislike option: it closes the popup, then has the ad post its dislike task
 * for the stored ad view rather than the clicked view.
 */
package com.miui.optimizecenter.information.card;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {
    final AdInfo owner;
    final PopupWindow popup;
    final View view;

    PopupDismissListener(AdInfo owner, PopupWindow popup, View view) {
        this.owner = owner;
        this.popup = popup;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        owner.postDislikeTask(view);
    }
}
