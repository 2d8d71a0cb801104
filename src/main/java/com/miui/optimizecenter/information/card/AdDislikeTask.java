/*
 * Removes a disliked ad from the feed and records the dislike. Built from the ad and its view, it
 * either hands removal to the ad's feedback listener or lets the hosting activity drop the model.
 * In both cases it then records the r_ad_dislike event for the ad.
 */
package com.miui.optimizecenter.information.card;

import android.view.View;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.analytics.StatisticsConstant;
import com.miui.optimizecenter.information.BaseRestartActivity;

import java.util.HashMap;
import java.util.Map;

class AdDislikeTask implements Runnable {
    final AdInfo owner;
    final View view;

    AdDislikeTask(AdInfo owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        // A set feedbackListener takes over removal. Otherwise the view's context must be a
        // BaseRestartActivity, or the cast throws ClassCastException.
        if (owner.feedbackListener != null) {
            // use callback mode if listener exists
            owner.feedbackListener.onFeedbackRemoveAd(owner);
        } else {
            BaseRestartActivity activity = ((BaseRestartActivity) view.getContext());
            activity.removeModel(owner);
        }
        Map<String, String> params = new HashMap<>();
        params.put(StatisticsConstant.KEY_AD_ID, String.valueOf(owner.id));
        params.put(StatisticsConstant.KEY_POSITION, String.valueOf(owner.position));
        params.put(StatisticsConstant.KEY_TEMPLATE, String.valueOf(owner.template));
        // Recorded after the removal, whichever path did the removing.
        AlteRelStatHelper.Information.recordAdEvent("r_ad_dislike", owner);
    }
}
