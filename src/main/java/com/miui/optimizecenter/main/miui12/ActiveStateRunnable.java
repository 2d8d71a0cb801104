/*
 * Posted by ExoTextureView after its surface returns; it clears the view's destroyed flag and,
 * when an active listener is set, reports the surface active again.
 */
package com.miui.optimizecenter.main.miui12;

class ActiveStateRunnable implements Runnable {
    final ExoTextureView textureView;

    ActiveStateRunnable(ExoTextureView textureView) {
        this.textureView = textureView;
    }

    @Override
    public void run() {
        textureView.wasDestroyed = false;
        if (textureView.activeListener != null) {
            textureView.activeListener.onActive();
        }
    }
}
