package com.miui.optimizecenter.main.miui12;

import android.util.Log;

import com.google.android.exoplayer2.Player;

/**
 * 扫描中的播放器监听
 */
class ScanPlayerListener implements Player.Listener {
    final ScanViewController owner;

    ScanPlayerListener(ScanViewController owner) {
        this.owner = owner;
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPositon, int reason) {
        Log.i("ScanViewMiui12", "onPositionDiscontinuity: " +
                "State=" + owner.state +
                "\tcurIndex=" + owner.player.getCurrentMediaItemIndex() +
                "\tSize=" + owner.mediaSource.getSize()
        );
        // In SCAN, scan clip B is appended again at each discontinuity so the sequence keeps
        // going. MIDDLE pauses and drops to IDLE, which onCleanStart still accepts.
        switch (owner.state) {
            case SCAN:
                owner.mediaSource.addMediaSource(owner.scanClipB);
                break;
            case MIDDLE:
                if (owner.state != ScanViewController.ScanState.CLEAN) {
                    owner.player.setPlayWhenReady(false);
                    owner.state = ScanViewController.ScanState.IDLE;
                }
                break;
            case IDLE:
                owner.player.setPlayWhenReady(false);
                break;
        }
    }


}
