/*
 * Surface listener for ScanViewController's video. Each time a surface becomes available, it
 * releases any existing player and has the owner create a new one. Playback starts only while the
 * owner is in the SCAN state.
 */
package com.miui.optimizecenter.main.miui12;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;

import androidx.annotation.NonNull;

class ScanSurfaceListener implements TextureView.SurfaceTextureListener {
    final ScanViewController owner;

    ScanSurfaceListener(ScanViewController owner) {
        this.owner = owner;
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        Log.d("TAG", "onSurfaceTextureAvailable");
        // Releasing first means a surface that comes back never leaves two players alive;
        // initPlayer must leave owner.player non-null, because it is dereferenced below.
        if (owner.player != null) owner.player.release();
        owner.initPlayer();
        // In any other state, the new player keeps whatever play-when-ready setting initPlayer
        // gave it.
        if (owner.state != ScanViewController.ScanState.SCAN) return;
        if (!owner.player.getPlayWhenReady()) owner.player.setPlayWhenReady(true);
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // true lets TextureView release the SurfaceTexture itself
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }
}
