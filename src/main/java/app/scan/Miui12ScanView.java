/*
 * Plays the scan animation as a looping video playlist on an ExoTextureView and moves it through
 * the SCAN, MIDDLE, CLEAN and IDLE states. The player is built lazily, either from the runnable
 * posted in bindRootView or from the surface-texture listener, and is torn down by release();
 * resume() rebuilds it afterwards. While scanning, the position-discontinuity listener re-appends
 * the scan clip so playback keeps going. finishScan is the only exit from SCAN: it appends the
 * finish clip and may change the playback parameters. The player, playlist, scan source, surface
 * and state fields are shared by all these callbacks.
 */
package app.scan;

import O0.E_2;
import O0.g_2;
import O0.r_2;

import Z0.A_2;
import Z0.j_2;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.U_2;
import com.google.android.exoplayer2.i_2;
import com.google.android.exoplayer2.q0_2;
import com.miui.optimizecenter.main.MainAnimator;
import com.miui.optimizecenter.main.miui12.ExoTextureView;

import java.util.Objects;

/**
 * 基于 ExoPlayer 的扫描动画控制器。
 * <p>
 * 在 ExoTextureView 上播放由多个视频片段组成的播放列表。
 */
public final class Miui12ScanView implements ScanController {

    private static final String TAG = "ScanViewMiui12";
    /**
     * Holds no members; it is only a shared instance of an empty class.
     */
    public static final Companion COMPANION = new Companion();

    /**
     * The state starts at IDLE. onScanStart moves IDLE to SCAN, and finishScan moves SCAN to
     * MIDDLE, or back to IDLE if it throws. onCleanStart moves IDLE or MIDDLE to CLEAN, and the
     * listener moves MIDDLE back to IDLE on its next discontinuity.
     */
    public enum State {
        SCAN, MIDDLE, CLEAN, IDLE
    }

    /**
     * Built from the color-ring clip and the scan clip. It grows while the view is in SCAN,
     * because each discontinuity appends scanSource again, and finishScan appends the finish clip.
     */
    private g_2 playlist;
    private State state;

    private final Context context;
    private View rootView;

    /**
     * Looked up in bindRootView. Most methods dereference it without a null check, so bindRootView
     * must run before them.
     */
    private ExoTextureView textureView;


    /**
     * Kept so that the listener can append this same source again while in SCAN.
     */
    private E_2 scanSource;
    /**
     * Created only by initPlayer from the texture's SurfaceTexture. It is released and cleared
     * when the texture is destroyed, and released before initPlayer replaces it.
     */
    private Surface surface;

    /**
     * Null before creation and after releasePlayerSilently. Every use reads the field and checks
     * it for null first.
     */
    private i_2 player;

    /** 为 true 时 resume() 会重新创建播放器。 */
    private boolean resumePending;

    /**
     * 播放位置变化监听器：管理多段播放列表的播放推进。
     */
    private final Player.d_2 playerListener;

    /** SurfaceTexture 是否已经可用过 */
    private boolean surfaceAvailable;

    /**
     * finishScan and getProgress choose between these end times depending on whether q() returns
     * 0.
     */
    private static final long SCAN_DURATION_FAST = 1800L;
    private static final long SCAN_DURATION_NORMAL = 2934L;
    /**
     * In finishScan, c is called with FAST_PLAYBACK_SPEED only when more than this many
     * milliseconds remain before the chosen end time.
     */
    private static final long REWIND_PADDING_MS = 500L;
    private static final float FAST_PLAYBACK_SPEED = 2.5f;

    public Miui12ScanView(Context context) {
        this.context = context;
        this.state = State.IDLE;
        // A single listener instance is created per view. The r call in releasePlayerSilently must
        // receive this same object as the i call in player setup, or it would not match it.
        this.playerListener = new Player.d_2() {
            @Override
            public void p(Player.e_2 oldPosition,
                    Player.e_2 newPosition, int reason) {
                State currState = Miui12ScanView.this.state;
                Player player = Miui12ScanView.this.player;
                Integer valueOf = player != null ? Integer.valueOf(player.s()) : null;
                g_2 playlist = Miui12ScanView.this.playlist;
                Integer valueOf2 = playlist != null ? Integer.valueOf(playlist.c0()) : null;
                Log.i(TAG, "onPositionDiscontinuity: State=" + currState + " \tcurIndex= " + valueOf + " \tSize= " + valueOf2);
                try {
                    // CLEAN has no case, so discontinuities during cleaning leave the player and
                    // state alone. The try block keeps an exception from any branch inside this
                    // callback.
                    switch (Miui12ScanView.this.state) {
                        case IDLE -> {
                            Player idlePlayer = Miui12ScanView.this.player;
                            if (idlePlayer != null) {
                                idlePlayer.e(false);
                            }
                        }
                        case SCAN -> {
                            E_2 source = Miui12ScanView.this.scanSource;
                            if (source != null) {
                                g_2 listForScan = Miui12ScanView.this.playlist;
                                if (listForScan != null) {
                                    // Re-appending the same source keeps the playlist one clip
                                    // ahead for as long as the scan lasts.
                                    listForScan.M(source);
                                }
                            }
                        }
                        case MIDDLE -> {
                            if (Miui12ScanView.this.state != State.CLEAN) {
                                Player middlePlayer = Miui12ScanView.this.player;
                                if (middlePlayer != null) {
                                    middlePlayer.e(false);
                                }
                                // After MIDDLE the view settles in IDLE, from which onCleanStart
                                // can still move it to CLEAN.
                                Miui12ScanView.this.state = State.IDLE;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onPositionDiscontinuity error: ", e);
                }
            }
        };
    }

    /** 清理开始：重置播放参数并开始播放 */
    @Override
    public void onCleanStart() {
        // Calls made during SCAN are ignored, so cleaning can only begin after finishScan has
        // moved the state to MIDDLE, or from IDLE. The state changes even when no player exists
        // yet; the surface listener then restarts playback in CLEAN.
        if (state == State.IDLE || state == State.MIDDLE) {
            this.state = State.CLEAN;
            i_2 p = this.player;
            if (p != null) {
                if (p != null) {
                    // Passes the q0_2.d constant, replacing the q0_2 that finishScan may have set
                    // with FAST_PLAYBACK_SPEED.
                    p.c(q0_2.d);
                }
                i_2 p2 = this.player;
                if (p2 != null) {
                    p2.e(true);
                }
            }
        }
    }

    /** 扫描开始：开始播放 */
    @Override
    public void onScanStart() {
        // Only leaves IDLE. If the player does not exist yet, SCAN is still recorded, and
        // onSurfaceTextureAvailable later calls e(true).
        if (state == State.IDLE) {
            state = State.SCAN;
            i_2 player = this.player;
            if (player != null) {
                player.e(true);
            }
        }
    }

    /** 扫描完成：追加结束片段并继续播放 */
    @Override
    public void onScanFinished() {
        // If no player exists, the state stays SCAN. A later onSurfaceTextureAvailable that is not
        // the first one may then call finishScan when k() is true.
        if (this.state == State.SCAN && this.player != null) {
            finishScan();
        }
    }

    /**
     * 设置根视图并查找 TextureView；
     * 通过 {@link View#post(Runnable)} 在根视图附加到窗口后再创建播放器。
     */
    @Override
    public void bindRootView(View rootView) {
        this.rootView = rootView;

        textureView = rootView.findViewById(2131362177);
        // View.post runs the runnable on the UI thread later, after the surface listener below has
        // been registered. Both paths check that the player is null, so whichever runs first
        // creates it and the other skips creation.
        rootView.post(() -> initPlayerIfAttached(Miui12ScanView.this));
        this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // firstAvailable is true only on the very first call, because the flag is set on
                // the next line and never reset.
                boolean firstAvailable = !Miui12ScanView.this.surfaceAvailable;
                Miui12ScanView.this.surfaceAvailable = true;
                Log.d(TAG, "onSurfaceTextureAvailable, firstAvailable=" + firstAvailable + ", state=" + Miui12ScanView.this.state);
                if (Miui12ScanView.this.player == null) {
                    preparePlayer();
                }
                // Runs even when the line above just created the player, so the texture view is
                // attached. If preparePlayer failed and left the player null, this falls back to
                // initPlayer.
                bindPlayerToTexture();
                if (Miui12ScanView.this.state == State.CLEAN) {
                    i_2 clearPlayer = Miui12ScanView.this.player;
                    if (clearPlayer != null) {
                        clearPlayer.c(q0_2.d);
                    }
                    i_2 resumePlayer = Miui12ScanView.this.player;
                    if (resumePlayer != null) {
                        resumePlayer.e(true);
                    }
                    return;
                }

                if (Miui12ScanView.this.state == State.SCAN) {
                    // Only on a later availability, such as the view returning after its texture
                    // was destroyed, does a true k() in SCAN finish the scan instead of resuming
                    // it.
                    if (!firstAvailable) {
                        i_2 scanPlayer = Miui12ScanView.this.player;
                        if (scanPlayer != null && scanPlayer.k()) {
                            finishScan();
                            return;
                        }
                    }
                    i_2 resumePlayer2 = Miui12ScanView.this.player;
                    if (resumePlayer2 != null) {
                        resumePlayer2.e(true);
                    }
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                i_2 destroyPlayer = Miui12ScanView.this.player;
                if (destroyPlayer != null) {
                    // Detaches the player from the surface with f(null) before that surface is
                    // released, so nothing is drawn into a released Surface.
                    destroyPlayer.f(null);
                }
                Surface surf = Miui12ScanView.this.surface;
                if (surf != null) {
                    surf.release();
                }
                Miui12ScanView.this.surface = null;
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i10, int i11) {
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    /** 根视图已附加到窗口且尚无播放器时创建播放器。 */
    private static void initPlayerIfAttached(Miui12ScanView scanView) {
        // Skips creation when the view is not attached, leaving it to the surface listener, or
        // when the listener has already built a player.
        if (scanView.rootView.isAttachedToWindow() && scanView.player == null) {
            scanView.preparePlayer();
        }
    }

    /** 在扫描或清理状态下恢复播放。 */
    @Override
    public void resumePlayer() {
        i_2 p = this.player;
        // IDLE and MIDDLE are not resumed, so a paused view outside scanning or cleaning stays
        // paused.
        if (p != null && (this.state == State.SCAN || this.state == State.CLEAN)) {
            p.e(true);
        }
    }

    /** 暂停播放。 */
    @Override
    public void pausePlayer() {
        i_2 p = this.player;
        if (p != null) {
            p.e(false);
        }
    }

    /** 过渡动画：淡出播放视图，并通过 MainAnimator 驱动平移与缩放 */
    @Override
    public void animateTransition(long offset, View scaningView) {

        ExoTextureView view = textureView;

        ObjectAnimator hideAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        hideAnim.setDuration(200L);
        // The fade starts 20 ms before the offset and lasts 200 ms. For example, an offset of 500
        // gives a delay of 480 and an end at 680.
        hideAnim.setStartDelay(offset - 20);
        hideAnim.setInterpolator(new DecelerateInterpolator(1.5f));

        // 平移距离
        Resources resources = context.getResources();
        int slidePx = resources.getDimensionPixelSize(2131168485);

        MainAnimator.startSlide(offset);
        Objects.requireNonNull(scaningView);
        ViewTransition vt = new ViewTransition(scaningView, rootView, slidePx);
        // The same ViewTransition listens to both slide and fade, so translation and scale follow
        // MainAnimator together.
        MainAnimator.addSlideListener(vt);

        View view3 = rootView;
        view3.setPivotX(view3.getWidth() / 2);
        int fixedHeight = resources.getDimensionPixelSize(2131169520);
        // Places the pivot halfway between the fixed height and the texture view's height, using
        // integer division. For example, a fixed height of 100 and a texture height of 600 give a
        // pivot of 350.
        rootView.setPivotY(fixedHeight + ((view.getHeight() - fixedHeight) / 2));
        MainAnimator.startFade(offset);
        MainAnimator.addFadeListener(vt);
        // Started last, after both MainAnimator animations and their listeners are set up.
        hideAnim.start();
    }


    // ── 播放器管理 ──

    /**
     * 创建播放器并准备播放列表（不绑定 Surface）。
     */
    private void preparePlayer() {
        try {
            // Uses the application context, so the player does not hold onto the caller's context.
            player = PlayerFactory.createPlayer(context.getApplicationContext());

            E_2 colorRing = createMediaSource2(2131755010);
            scanSource = createMediaSource2(2131755011);
            // The color-ring clip comes first, and the scan clip second is the one the listener
            // re-appends.
            r_2[] sources =
                    {colorRing, scanSource};
            playlist = new g_2(sources);
            i_2 p0 = player;
            if (p0 != null) {
                // The listener is registered before C and b are called, so it is in place before
                // any position change.
                p0.i(playerListener);
            }
            i_2 p1 = player;
            if (p1 != null) {
                p1.C(playlist);
            }
            i_2 p2 = player;
            if (p2 != null) {
                p2.b();
            }
        } catch (Exception e) {
            // Any failure tears down a partly built player and leaves the field null, so a later
            // call can try again.
            Log.e(TAG, "preparePlayer failed: ", e);
            releasePlayerSilently();
        }
    }


    /** 创建播放器：若 SurfaceTexture 已可用则绑定新的 Surface，再准备播放列表。 */
    private void initPlayer() {
        try {
            player = PlayerFactory.createPlayer(context.getApplicationContext());


            TextureView textureView = this.textureView;
            SurfaceTexture surfTex = textureView.getSurfaceTexture();
            // A Surface is bound only when the texture already has a SurfaceTexture. Otherwise the
            // surface listener binds one later, through D in bindPlayerToTexture.
            if (surfTex != null) {
                Surface oldSurface = surface;
                if (oldSurface != null) {
                    // Releases the previous Surface before it is replaced, so the old one is not
                    // left open.
                    oldSurface.release();
                }
                Surface newSurface = new Surface(surfTex);
                surface = newSurface;
                i_2 p0 = player;
                if (p0 != null) {
                    p0.f(newSurface);
                }
            }

            E_2 colorRing = createMediaSource2(2131755010);
            scanSource = createMediaSource2(2131755011);
            r_2[] sources = {colorRing, scanSource};
            playlist = new g_2(sources);
            i_2 p1 = player;
            if (p1 != null) {
                p1.i(playerListener);
            }
            i_2 p2 = player;
            if (p2 != null) {
                p2.C(playlist);
            }
            i_2 p3 = player;
            if (p3 != null) {
                p3.b();
            }
        } catch (Exception e) {
            Log.e(TAG, "initPlayer failed: ", e);
            releasePlayerSilently();
        }
    }


    // ── 播放列表辅助 ──

    /** 绑定 TextureView 到播放器；若尚未初始化直接调用 {@link #initPlayer()} */
    private void bindPlayerToTexture() {
        i_2 p = this.player;
        if (p == null) {
            // If the player is still null here, it is built together with its surface by
            // initPlayer instead of being attached with D.
            initPlayer();
        } else if (p != null) {
            try {
                ExoTextureView textureViewLocal = this.textureView;
                p.D(textureViewLocal);
            } catch (Exception e) {
                Log.e(TAG, "bindPlayer failed: ", e);
                // A failed D call discards the whole player, so the next surface availability or
                // resume() starts again from scratch.
                releasePlayerSilently();
            }
        }
    }

    private E_2 createMediaSource2(int resId) {
        Context appContext = this.context.getApplicationContext();
        U_2 by = U_2.d(A_2.buildRawResourceUri(resId));
        // The lambda builds a new A_2 from the application context each time it is invoked.
        E_2 m = new E_2.b_2(() -> createDataSourceFactory(appContext)).b(by);
        return m;
    }

    private void finishScan() {
        i_2 player = this.player;
        if (player == null) {
            return;
        }
        g_2 playList = this.playlist;
        if (playList != null) {
            try {
                // ── 1. 暂停播放 ──
                player.e(false);

                // ── 2. 尚未播放到列表末项时，处理末项并追加结束片段 ──
                int currentIndex = player.t();
                // For example, a playlist of two clips with the player at index 0 gives lastIndex
                // 1. Since 0 < 1, the playlist calls i0(1) and the finish clip is appended after
                // it.
                int lastIndex = playList.c0() - 1;
                if (currentIndex < lastIndex) {
                    playList.i0(lastIndex);
                    appendFinishClip();
                }

                // ── 3. 剩余时长超过阈值时加速播放 ──
                long scanEndMs = (player.q() == 0)
                        ? SCAN_DURATION_FAST
                        : SCAN_DURATION_NORMAL;

                // For example, when q() is 0 the end time is 1800. If E() returns 1000, then 800
                // remains, which is above 500, so c is called with FAST_PLAYBACK_SPEED.
                long remainingMs = scanEndMs - player.E();
                if (remainingMs > REWIND_PADDING_MS) {
                    player.c(new q0_2(FAST_PLAYBACK_SPEED));
                }

                // ── 4. 恢复播放 ──
                player.e(true);
                // Reaching MIDDLE lets the listener's next discontinuity pause playback and return
                // to IDLE.
                this.state = State.MIDDLE;
            } catch (Exception e2) {
                Log.e(TAG, "scanFinish error: ", e2);
                // On failure, state becomes IDLE rather than staying at SCAN, so a repeated
                // onScanFinished does nothing.
                this.state = State.IDLE;
            }
        }
    }

    private static j_2 createDataSourceFactory(Context context) {
        return new A_2(context);
    }

    /**
     * 逐步释放播放器；每一步的异常单独记录，不向外抛出。
     */
    private void releasePlayerSilently() {
        i_2 p = player;
        if (p != null) {
            // The field is cleared before teardown, so reentrant calls and other methods see no
            // player while it is shut down.
            player = null;
            // Each step has its own try block, so one failing call does not skip the later ones,
            // and release() always gets its attempt last.
            try {
                p.r(playerListener);
            } catch (Exception e) {
                Log.w(TAG, "releasePlayerSilently: removeListener failed: " + e.getMessage());
            }
            try {
                p.e(false);
            } catch (Exception e) {
                Log.w(TAG, "releasePlayerSilently: playWhenReady=false failed: " + e.getMessage());
            }
            try {
                p.m();
            } catch (Exception e) {
                Log.w(TAG, "releasePlayerSilently: clearMediaItems failed: " + e.getMessage());
            }
            try {
                p.a();
            } catch (Exception e) {
                Log.w(TAG, "releasePlayerSilently: stop failed: " + e.getMessage());
            }
            try {
                p.f(null);
            } catch (Exception e) {
                Log.w(TAG, "releasePlayerSilently: setVideoSurface(null) failed: " + e.getMessage());
            }
            try {
                p.D(null);
            } catch (Exception e) {
                Log.w(TAG, "releasePlayerSilently: setVideoTextureView(null) failed: " + e.getMessage());
            }
            try {
                p.release();
            } catch (Exception e) {
                Log.e(TAG, "releasePlayerSilently: release() FAILED — potential leak", e);
            }
        }
    }

    // ── 播放列表 ──

    /** 追加结束片段；每次调用都新建媒体源 */
    private void appendFinishClip() {
        // A new source is created on each call; unlike the scan clip, it is not cached.
        E_2 finish = createMediaSource2(2131755009);

        g_2 finishList = this.playlist;
        if (finishList != null) {
            finishList.M(finish);
        }
    }

    // ── 生命周期 ──

    @Override
    public void resume() {
        if (resumePending) {
            // The flag is cleared even if preparePlayer fails, so only one rebuild is tried per
            // release().
            resumePending = false;
            if (this.player == null) {
                preparePlayer();
                if (this.player != null) {
                    TextureView view = this.textureView;
                    // Binds now only if the texture is already available; otherwise
                    // onSurfaceTextureAvailable binds it later.
                    if (view.isAvailable()) {
                        bindPlayerToTexture();
                    }
                    State state = this.state;
                    if (state == State.SCAN || state == State.CLEAN) {
                        i_2 p = this.player;
                        if (p != null) {
                            p.e(true);
                        }
                    }
                }
            }
        }
    }

    // ── 生命周期路由 ──

    @Override
    public void pause() {
        pausePlayer();
    }

    @Override
    public void release() {
        releasePlayerSilently();
        // Marks that the next resume() must rebuild the player that was just released.
        resumePending = true;
    }

    @Override
    public long getProgress() {
        // Returns 0 outside SCAN or without a player, which includes the whole of MIDDLE and
        // CLEAN.
        if (this.state != State.SCAN || this.player == null) {
            return 0L;
        } else {
            i_2 p = this.player;
            long duration = 0;
            if (p == null) {
                return 0L;
            }
            if (p.q() == 0) {
                duration = 4734L;
            } else {
                duration = SCAN_DURATION_NORMAL;
            }
            // For example, when q() is 0 and E() returns 1000, the value 3734 is passed to
            // q3.d_2.b together with 0.
            return q3.d_2.b(duration - p.E(), 0L);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
