package com.miui.optimizecenter.main.miui12;

import com.google.android.exoplayer2.Player;

/**
 * 清理中的播放器监听
 */
class CleanerPlayerListener implements Player.Listener {
    final CleanerViewController owner;
    CleanerPlayerListener(CleanerViewController owner) {
        this.owner = owner;
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPositon, int reason) {
        // Only SCAN appends scan clip B again. Every other state calls setPlayWhenReady(false) without changing
        // owner.state, unlike the scan listener.
        switch (owner.state) {
            case SCAN:
                owner.mediaSource.addMediaSource(owner.getScanClipB());
                break;
            case MIDDLE:
            case CLEAN:
            case IDLE:
                owner.player.setPlayWhenReady(false);
                break;
        }
    }


}
