/*
 * Runnable that carries image bytes and hands them to the viewer activity's showImage when run on
 * the UI thread.
 */
package com.miui.optimizecenter.selmevio.appclean.detail;

class ShowImageTask implements Runnable {
    final ImageBytesCallback callback;
    final byte[] bytes;

    ShowImageTask(ImageBytesCallback imageBytesCallback, byte[] imageBytes) {
        this.callback = imageBytesCallback;
        this.bytes = imageBytes;
    }

    @Override
    public void run() {
        callback.activity.showImage(bytes);
    }
}
