/*
 * Receives loaded image bytes for ViewImageAndGifActivity and posts a ShowImageTask, so showImage
 * runs on the UI thread.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

class ImageBytesCallback implements ViewImageAndGifActivity.ImageLoadCallback {
    final ViewImageAndGifActivity activity;

    ImageBytesCallback(ViewImageAndGifActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public void onImageLoaded(byte[] imageBytes) {
        activity.runOnUiThread(new ShowImageTask(this, imageBytes));
    }
}
