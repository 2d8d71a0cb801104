/*
 * Runs when ResultCard.removeCard posts it to the card's view. It removes the card model from the
 * hosting activity and then counts an "activity_dislike" event under the card's stat category.
 */
package com.miui.optimizecenter.information.card;

import android.view.View;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.information.BaseRestartActivity;

class RemoveCardRunnable implements Runnable {
    final ResultCard card;
    final View view;

    RemoveCardRunnable(ResultCard card, View view) {
        this.card = card;
        this.view = view;
    }

    @Override
    public void run() {
        // The cast throws ClassCastException unless the view's context is a BaseRestartActivity.
        BaseRestartActivity act = (BaseRestartActivity) view.getContext();
        act.removeModel(card);
        AlteRelStatHelper.recordCountEvent(card.getStatCategory(), "activity_dislike");
    }
}
