/*
 * Receives the result of DislikeManager's dislike window. A positive code makes the owning
 * ResultCard remove the clicked card's view, while zero or negative leaves it in place.
 */
package com.miui.optimizecenter.information.card;

import android.view.View;

import com.miui.optimizecenter.information.DislikeManager;

class DislikeFinishListener implements DislikeManager.DislikeCallback  {
    final ResultCard card;
    final View view;

    DislikeFinishListener(ResultCard card, View view) {
        this.card = card;
        this.view = view;
    }

    @Override
    public void onFinished(int code) {
        if (code > 0) {
            card.removeCard(view);
        }
    }
}
