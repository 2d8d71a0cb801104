/*
 * Plays the scan and clean videos on the texture view through a SimpleExoPlayer and steps a
 * four-state machine (IDLE, SCAN, MIDDLE, CLEAN) that the scan callbacks drive. attachView must
 * run first: it finds the texture view, lays a mask view over it and builds the player with scan
 * clips A then B, and the state methods then use player without a null check. While in SCAN,
 * CleanerPlayerListener reads state and mediaSource and appends scan clip B again at each position
 * discontinuity. onScanFinished swaps the tail of the list for the clean clip and moves to MIDDLE,
 * and onCleanStart plays on in CLEAN. pause and resume rebuild the sequence only in MIDDLE, and
 * the mask covers the video when the surface goes inactive during SCAN or CLEAN.
 */
package com.miui.optimizecenter.main.miui12;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.miui.alterel.R;
import com.miui.optimizecenter.cleanup.AnimationHelper;

public class CleanerViewController implements GarbageScanController, ExoTextureView.SurfaceActiveListener {
    private Context context;
    private View rootView;
    enum CleanerState {
        /**
         * 扫描中
         */
        SCAN,
        /**
         * 扫描结束，等待开始清理
         */
        MIDDLE,

        CLEAN,
        IDLE,
    }
    /**
     * Starts at IDLE, and only onScanStart leaves IDLE for SCAN. onCleanStart also accepts IDLE,
     * so a clean can begin without a scan.
     */
    CleanerState state = CleanerState.IDLE;

    private ExoTextureView textureView;
    /**
     * Built with this controller as owner, so it reads state, player and mediaSource directly. It
     * is added in initPlayer and removed in stopAnimation before release.
     */
    private Player.Listener playerListener = new CleanerPlayerListener(this);
    private ProgressiveMediaSource cleanClip;

    SimpleExoPlayer player;

    /**
     * Package-visible for CleanerPlayerListener. After initPlayer it holds scan clips A and B, or
     * an empty list if setup threw.
     */
    ConcatenatingMediaSource mediaSource;

    private ProgressiveMediaSource scanClipA;
    private ProgressiveMediaSource scanClipB;

    /**
     * Set by pause in SCAN, MIDDLE or CLEAN and cleared by resume; resume does nothing unless it
     * is set.
     */
    private boolean paused;

    public CleanerViewController(Context context) {
        this.context = context;
    }

    /**
     * Built once on first use and cached, so onScanFinished and resume append the same instance.
     */
    private ProgressiveMediaSource getCleanClip() {
        if (cleanClip == null) {
            cleanClip = buildRawClip(R.raw.main_clean_b);
        }
        return cleanClip;
    }

    /**
     * 从第 2 秒开始截取的扫描视频片段
     */
    private ClippingMediaSource buildClippedSource() {
        // The start is in microseconds, so 2_000_000 is 2 s. Long.MIN_VALUE is ExoPlayer's
        // end-of-source marker, so the clip runs to the end of scan clip B.
        return new ClippingMediaSource(getScanClipB(), 2_000_000, Long.MIN_VALUE);
    }

    private ProgressiveMediaSource getScanClipA() {
        if (scanClipA == null) {
            scanClipA = buildRawClip(R.raw.main_scan_a);
        }
        return scanClipA;
    }

    /**
     * Package-visible and cached, so CleanerPlayerListener appends the same scan clip B instance
     * at each discontinuity.
     */
    final ProgressiveMediaSource getScanClipB() {
        if (scanClipB == null) {
            scanClipB = buildRawClip(R.raw.main_scan_b);
        }
        return scanClipB;
    }
    /**
     * 创建播放器并加载扫描视频
     */
    private void initPlayer() {
        player = PlayerFactory.createPlayer(context.getApplicationContext());
        player.setVideoTextureView(textureView);

        try {
            // Scan clip A plays first, then B. While in SCAN the listener keeps appending B, so
            // playback continues past the end of the list.
            mediaSource = new ConcatenatingMediaSource(getScanClipA(), getScanClipB());
            player.addListener(playerListener);
            player.setMediaSource(mediaSource);
            player.prepare();
        } catch (Exception e) {
            // On failure, an empty list keeps mediaSource non-null for the later getSize and
            // addMediaSource calls.
            mediaSource = new ConcatenatingMediaSource();
            Log.e(TAG, "play video exception: ", e);
        }

    }

    @Override
    public void onCleanStart() {
        // Accepts only IDLE or MIDDLE, so a repeat call during CLEAN or a call mid-scan is
        // ignored.
        if (state != CleanerState.IDLE && state != CleanerState.MIDDLE) {
            return;
        }
        player.setPlaybackParameters(null); // 恢复默认播放速度
        player.setPlayWhenReady(true);
        state = CleanerState.CLEAN;
    }

    @Override
    public void onScanFinished() {
        if (state != CleanerState.SCAN) {
            return;
        }
        player.setPlayWhenReady(false);

        // Example: with A and B loaded and A playing, curIndex 0 is below maxIndex 1, so B is
        // removed and the clean clip follows A. If the listener has already appended B again (size
        // 3, playing index 1), the extra B at index 2 is replaced instead.
        int curIndex = player.getCurrentMediaItemIndex();
        int maxIndex = mediaSource.getSize() - 1;
        if (curIndex < maxIndex) {
            mediaSource.removeMediaSource(maxIndex);
            mediaSource.addMediaSource(getCleanClip());
        }

        // 距离目标位置较远时加速播放
        long progress = (player.getCurrentPeriodIndex() == 0 ? 1800L : 2934L);
        // Example: getCurrentPeriodIndex() is not 0 and position is 1000, so left is 1934. That is over 500, so speed
        // becomes 2.5x.
        long left = progress - player.getCurrentPosition();
        // At 500 ms or less to go the speed is left unchanged; for example, period 0 at position
        // 1500 leaves 300.
        if (left > 500) {
            player.setPlaybackParameters(new PlaybackParameters(2.5f));
        }
        player.setPlayWhenReady(true);

        // In MIDDLE, CleanerPlayerListener pauses at the next discontinuity instead of appending
        // scan clip B.
        state = CleanerState.MIDDLE;
    }

    @Override
    public void onScanStart() {
        // Only IDLE can start a scan, so a second call while scanning is ignored.
        if (state != CleanerState.IDLE) {
            return;
        }

        state = CleanerState.SCAN;
        player.setPlayWhenReady(true);

    }

    @Override
    public void pause() {

        // paused is recorded in any active state, but only MIDDLE calls setPlayWhenReady(false) here.
        if (isActiveState(state)) {
            paused = true;
        }
        if (state == CleanerState.MIDDLE) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void resume() {
        if (!paused) {
            return;
        }
        // After clear(), the sequence gets scan clip B from 2 s, then the clean clip. Playback uses
        // default speed instead of the 2.5x from onScanFinished.
        if (state == CleanerState.MIDDLE) {

            // Playback is stopped before clear(), and the list is rebuilt with the clean clip
            // after the clipped scan clip. prepare(mediaSource) then loads the rebuilt list.
            player.setPlayWhenReady(false);
            mediaSource.clear();
            mediaSource.addMediaSource(buildClippedSource());
            mediaSource.addMediaSource(getCleanClip());
            player.setPlaybackParameters(null);
            player.setPlayWhenReady(true);
            player.prepare(mediaSource);
        }

        paused = false;
    }

    /**
     * Covers the texture view with the cleaner background colour. onInactive shows it and onActive
     * hides it.
     */
    private View maskView;

    @Override
    public void attachView(View rootView) {
        this.rootView = rootView;
        textureView = this.rootView.findViewById(R.id.etv_main);
        textureView.setSurfaceTextureActiveListener(this);

        maskView = new View(context);
        maskView.setVisibility(View.GONE);
        Resources res = context.getResources();
        maskView.setBackgroundColor(res.getColor(R.color.main_cleaner_bg));
        // The mask is added only when the root is a FrameLayout. It copies the texture view's
        // FrameLayout params, so it takes the same size and gravity.
        if (rootView instanceof FrameLayout) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(params);
            ((FrameLayout) rootView).addView(maskView, newParams);
        }

        // Runs last because initPlayer binds the player to the textureView found above.
        initPlayer();
    }


    @Override
    public void onActive() {
        maskView.setVisibility(View.GONE);
    }

    @Override
    public void onInactive() {
        // In MIDDLE and IDLE the mask stays hidden when the surface goes inactive.
        if (state == CleanerState.SCAN || state == CleanerState.CLEAN) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopAnimation() {
        // The listener is removed before release so no callbacks reach this controller. Any
        // exception is logged and dropped, including the NullPointerException thrown when
        // attachView never ran and player is null.
        try {
            player.removeListener(playerListener);
            player.release();
        } catch (Exception e) {
            Log.i(TAG, "-->release error:" + e.getMessage());
        }
    }

    @Override
    public void setProgress(long delay, View mask) {
        // The video fades out over 200 ms, starting 20 ms before delay; for example, delay 300
        // fades it from 280 to 480 ms.
        ObjectAnimator hideVideoAnim = ObjectAnimator.ofFloat(textureView, "alpha", 1, 0);
        hideVideoAnim.setDuration(200);
        hideVideoAnim.setStartDelay(delay - 20);
        hideVideoAnim.setInterpolator(new DecelerateInterpolator(1.5f));

        Resources res = context.getResources();
        int transY = res.getDimensionPixelSize(R.dimen.main_scan_ball_trans_y);
        AnimationHelper.startSlideAnimation(delay);
        // The same listener object is registered for both the progress and the float callbacks of
        // AnimationHelper.
        ParallaxScrollListener scrollListener = new ParallaxScrollListener(mask, rootView, transY);
        AnimationHelper.addProgressListener(scrollListener);

        // 以视频中球的位置作为缩放中心
        rootView.setPivotX(rootView.getWidth()/2);
        int offset = res.getDimensionPixelSize(R.dimen.offset_y_ball_in_video);
        // Pivot Y is midway between the ball offset and the texture bottom; for example, offset
        // 100 and height 900 give 100 + 400 = 500.
        rootView.setPivotY(offset + (textureView.getHeight()-offset)/2);
        AnimationHelper.startFadeAnimation(delay);
        AnimationHelper.addFloatListener(scrollListener);

        hideVideoAnim.start();
    }

    @Override
    public long getGarbageSize() {
        // Only SCAN reports a value; every other state returns 0.
        if (state != CleanerState.SCAN) {
            return 0L;
        }
        long progress = 0L;
        long position = 0L;
        if (player.getCurrentPeriodIndex() == 0) {
            progress = 4734L;
            position = player.getCurrentPosition();
        } else {
            progress = 2934L;
            position = player.getCurrentPosition();
        }
        // Returns the milliseconds left to 4734 in period 0, or to 2934 in a later period, clamped
        // at 0; for example, period 0 at position 1000 gives 3734.
        return Math.max(progress - position, 0L);
    }

    private static final String TAG = "n";
    private boolean isActiveState(CleanerState state) {
        // IDLE is the only state that pause does not record.
        return state == CleanerState.SCAN || state == CleanerState.MIDDLE || state == CleanerState.CLEAN;
    }

    /**
     * Each call builds a new source that reads the raw resource through the application context;
     * the getters cache the results.
     */
    private ProgressiveMediaSource buildRawClip(int clipId) {
        Context context = this.context.getApplicationContext();
        MediaItem mediaItem = MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(clipId));
        return new ProgressiveMediaSource.Factory(() -> new RawResourceDataSource(context)).createMediaSource(mediaItem);
    }

}
