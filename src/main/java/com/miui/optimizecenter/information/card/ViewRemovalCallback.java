/*
 * Receives the DislikeManager result and has the ad post its dislike task for the stored view only
 * when the status is positive; zero or negative does nothing.
 */
package com.miui.optimizecenter.information.card;

import android.view.View;

import com.miui.optimizecenter.information.DislikeManager;

class ViewRemovalCallback implements DislikeManager.DislikeCallback {
    final AdInfo owner;
    final View view;

    ViewRemovalCallback(AdInfo owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onFinished(int status) {
        if(status > 0) {
            owner.postDislikeTask(view);
        }
    }
}
