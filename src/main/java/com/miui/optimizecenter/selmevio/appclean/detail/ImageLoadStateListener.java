/*
 * Drives the viewer activity's loading and empty views from image loader events. The loading view
 * shows when loading starts and hides on every outcome, and the empty view appears only when
 * loading is cancelled or fails.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadStateListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final ViewImageAndGifActivity activity;

    ImageLoadStateListener(ViewImageAndGifActivity viewImageAndGifActivity) {
        this.activity = viewImageAndGifActivity;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        activity.loadingView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        activity.loadingView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        activity.loadingView.setVisibility(View.VISIBLE);
    }
}
