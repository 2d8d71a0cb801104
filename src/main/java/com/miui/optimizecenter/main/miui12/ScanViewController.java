/*
 * Runs the scan-to-clean video sequence as a four-state machine (IDLE, SCAN, MIDDLE, CLEAN), with
 * the player created only when initPlayer is called, not in attachView. attachView hands the
 * texture view a ScanSurfaceListener built on this controller. Until a player exists, onScanStart,
 * onScanFinished and onCleanStart still advance the state but touch no playback.
 * ScanPlayerListener reads state, player, mediaSource and scanClipB: it appends scan clip B in
 * SCAN and pauses into IDLE from MIDDLE. pause and resume do nothing.
 */
package com.miui.optimizecenter.main.miui12;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.miui.alterel.R;
import com.miui.optimizecenter.cleanup.AnimationHelper;

/**
 * 播放器的生命周期管理
 */
public class ScanViewController implements GarbageScanController {
    private static final String TAG = "ScanViewMiui12";
    private View mRootView;
    private Context mContext;
    enum ScanState {
        /**
         * 扫描中
         */
        SCAN,
        /**
         * 扫描结束，等待开始清理
         */
        MIDDLE,
        /**
         * 清理中
         */
        CLEAN,
        IDLE,
    }
    /**
     * Package-visible so ScanPlayerListener can read it and change it.
     */
    ScanState state = ScanState.IDLE;

    /**
     * Package-visible for ScanPlayerListener, which appends this instance. It is set only in
     * initPlayer, so it is null before that.
     */
    ProgressiveMediaSource scanClipB;
    private ExoTextureView textureView;
    private Player.Listener playerListener = new ScanPlayerListener(this);

    SimpleExoPlayer player;

    ConcatenatingMediaSource mediaSource;

    public ScanViewController(Context context) {
        mContext = context;
    }

    @Override
    public void onCleanStart() {
        if (state != ScanState.IDLE && state != ScanState.MIDDLE) {
            return;
        }
        // Without a player, only the state changes to CLEAN.
        if (player == null) {
            state = ScanState.CLEAN;
            return;
        }
        player.setPlaybackParameters(null); // 恢复默认播放速度
        state = ScanState.CLEAN;
        player.setPlayWhenReady(true);
    }

    @Override
    public void onScanFinished() {
        if (state != ScanState.SCAN) {
            return;
        }
        // With no player yet, the scan still ends in MIDDLE, but no clip swap or speed-up happens.
        if (player == null) {
            state = ScanState.MIDDLE;
            return;
        }
        player.setPlayWhenReady(false);

        int curIndex = player.getCurrentMediaItemIndex();
        int maxIndex = mediaSource.getSize() - 1;
        // With clips A and B loaded, maxIndex is 1. Only while playing index 0 does removeMediaSource(maxIndex)
        // run and the clean clip get appended.
        if (curIndex < maxIndex) {
            mediaSource.removeMediaSource(maxIndex);
            appendCleanClip();
        }

        // 距离目标位置较远时加速播放
        long progress = (player.getCurrentPeriodIndex() == 0 ? 1800L : 2934L);
        // Example: getCurrentPeriodIndex() is 0 and position is 1000, so left is 800. That is over 500, so speed stays
        // 2.5x until onCleanStart resets it.
        long left = progress - player.getCurrentPosition();
        if (left > 500) {
            player.setPlaybackParameters(new PlaybackParameters(2.5f));
        }
        player.setPlayWhenReady(true);

        state = ScanState.MIDDLE;
    }

    @Override
    public void onScanStart() {
        if (state != ScanState.IDLE) {
            return;
        }

        state = ScanState.SCAN;

        // With no player, SCAN is recorded but nothing starts playing.
        if (player != null) {
            player.setPlayWhenReady(true);
        }

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void attachView(View rootView) {
        mRootView = rootView;
        textureView = mRootView.findViewById(R.id.etv_main);
        // No player is built here. initPlayer is final and package-visible, and no method of this
        // class calls it.
        textureView.setSurfaceTextureListener(new ScanSurfaceListener(this));
    }

    /**
     * 创建播放器并加载扫描视频
     */
    final void initPlayer() {
        // Each call creates a new player and rebuilds the clips, replacing player, scanClipB and
        // mediaSource.
        player = PlayerFactory.createPlayer(mContext.getApplicationContext());
        player.setVideoTextureView(textureView);

        try {
            ProgressiveMediaSource scanClipA = buildRawClip(R.raw.main_scan_a);
            scanClipB = buildRawClip(R.raw.main_scan_b);
            mediaSource = new ConcatenatingMediaSource(scanClipA, scanClipB);
            player.addListener(playerListener);
            player.setMediaSource(mediaSource);
            player.prepare();
        } catch (Exception e) {
            // Errors from building or preparing the sources are logged, and player stays assigned.
            Log.e(TAG, "play video exception: ", e);
        }
    }

    /**
     * Builds a new clean clip on every call rather than caching one.
     */
    private void appendCleanClip() {
        ProgressiveMediaSource cleanClipB = buildRawClip(R.raw.main_clean_b);
        mediaSource.addMediaSource(cleanClipB);
    }

    @Override
    public long getGarbageSize() {
        // Returns 0 outside SCAN or before a player exists.
        if (state != ScanState.SCAN || player == null) {
            return 0L;
        }
        long progress;
        long position;
        if (player.getCurrentPeriodIndex() == 0) {
            progress = 4734L;
            position = player.getCurrentPosition();
        } else {
            progress = 2934L;
            position = player.getCurrentPosition();
        }
        // Clamped at zero: with getCurrentPeriodIndex() equal to 0 and position 5000, 4734 - 5000 is negative, so 0 is
        // returned.
        return Math.max(progress - position, 0L);
    }


    @Override
    public void stopAnimation() {
        try {
            // The listener is removed before release. Any exception is swallowed, including the
            // one thrown when player is still null.
            player.removeListener(playerListener);
            player.release();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void setProgress(long delay, View mask) {
        ObjectAnimator hideVideoAnim = ObjectAnimator.ofFloat(textureView, "alpha", 1, 0);
        hideVideoAnim.setDuration(200);
        // The fade starts 20 ms before delay and lasts 200 ms; for example, delay 300 fades from
        // 280 to 480 ms.
        hideVideoAnim.setStartDelay(delay - 20);
        hideVideoAnim.setInterpolator(new DecelerateInterpolator(1.5f));

        Resources res = mContext.getResources();
        int transY = res.getDimensionPixelSize(R.dimen.main_scan_ball_trans_y);
        AnimationHelper.startSlideAnimation(delay);
        ParallaxScrollListener scrollListener = new ParallaxScrollListener(mask, mRootView, transY);
        AnimationHelper.addProgressListener(scrollListener);

        // 以视频中球的位置作为缩放中心
        mRootView.setPivotX(mRootView.getWidth()/2);
        int offset = res.getDimensionPixelSize(R.dimen.offset_y_ball_in_video);
        // Pivot Y is midway between the ball offset and the texture bottom; for example, offset
        // 100 and height 900 give 500.
        mRootView.setPivotY(offset + (textureView.getHeight()-offset)/2);
        AnimationHelper.startFadeAnimation(delay);
        AnimationHelper.addFloatListener(scrollListener);

        hideVideoAnim.start();
    }


    /**
     * Every call returns a new source that reads the raw resource through the application context.
     */
    private ProgressiveMediaSource buildRawClip(int clipId) {
        Context context = mContext.getApplicationContext();
        MediaItem mediaItem = MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(clipId));
        return new ProgressiveMediaSource.Factory(() -> new RawResourceDataSource(context)).createMediaSource(mediaItem);
    }

}
