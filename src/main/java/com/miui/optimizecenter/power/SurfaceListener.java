/*
 * Begins the activity's player setup as soon as the TextureView's surface exists, by calling
 * preparePlayer() on the activity passed in; size changes and frame updates are ignored.
 */
package com.miui.optimizecenter.power;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import androidx.annotation.NonNull;

class SurfaceListener implements TextureView.SurfaceTextureListener {
    final PowerAccelerationActivity activity;
    SurfaceListener(PowerAccelerationActivity activity1){
        activity = activity1;
    }
    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        activity.preparePlayer();
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Returning false means TextureView does not release the SurfaceTexture itself when it is
        // destroyed.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }
}
