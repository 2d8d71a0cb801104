/*
 * Plays raw-resource clips into an ExoTextureView and steers them with a ScanState. onScanStart
 * moves IDLE to SCAN, onScanFinished moves SCAN to MIDDLE through finishScan, onCleanStart moves
 * IDLE or MIDDLE to CLEAN, and the next position discontinuity moves MIDDLE back to IDLE. bindView
 * must come first: it finds the view, builds the player and a two-clip ConcatenatingMediaSource,
 * and installs a surface listener that reattaches the player and resumes SCAN or CLEAN. The public
 * callbacks and both listeners share the player, sources and state. After releasePlayer, the next
 * surface callback builds a new player.
 */
package app.anim.wave;

import source.ConcatenatingMediaSource;
import source.MediaSource;
import source.ProgressiveMediaSource;

import upstream.DataSource;
import upstream.RawResourceDataSource;

import kt.DefaultConstructorMarker;
import kt.Intrinsics;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import range.RangeUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.miui.optimizecenter.main.AnimationController;
import com.miui.optimizecenter.main.miui12.ExoTextureView;

public final class ScanView implements ScanCallback {
    public static final Companion Companion = new Companion(null);
    private final Context context;
    /**
     * Second clip of concatSource. In SCAN the listener passes this same object to concatSource.N
     * at each discontinuity.
     */
    private ProgressiveMediaSource scanSource;
    private View rootView;
    /**
     * As built in preparePlayer and initPlayer, index 0 holds the clip from the first raw resource
     * and index 1 holds scanSource. finishScan and resetScanSource change it later.
     */
    private ConcatenatingMediaSource concatSource;
    private ExoTextureView textureView;
    /**
     * Null before bindView and after releasePlayer. Every use reads it into a local and checks for
     * null.
     */
    private ExoPlayer player = null;
    /**
     * Starts as IDLE, so onScanStart and onCleanStart are the only public calls that can leave
     * this first state.
     */
    private ScanState state = ScanState.IDLE;
    /**
     * Registered on the player with i and handed to r on release. Its o callback gets the old and
     * new positions and acts on the current state. Any exception inside it is logged and not
     * thrown back to the player.
     */
    private final Player.d_2 playerListener = new Player.d_2() {
        @Override
        public void o(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            Intrinsics.e(oldPosition, "oldPosition");
            Intrinsics.e(newPosition, "newPosition");
            ScanState currentState = ScanView.access$getState$p(ScanView.this);
            ExoPlayer player = ScanView.access$getPlayer$p(ScanView.this);
            Integer currentIndex = player != null ? Integer.valueOf(player.s()) : null;
            ConcatenatingMediaSource concatSource = ScanView.access$getConcatSource$p(ScanView.this);
            Integer size = concatSource != null ? Integer.valueOf(concatSource.d0()) : null;
            Log.i("ScanViewMiui12", "onPositionDiscontinuity: State=" + currentState + " \tcurIndex= " + currentIndex + " \tSize= " + size);
            try {
                ScanState state = ScanView.access$getState$p(ScanView.this);
                // During SCAN each discontinuity passes scanSource to concatSource.N. If there is
                // no scanSource, the callback returns without that call.
                if (state == ScanView.ScanState.SCAN) {
                    ProgressiveMediaSource scanSource = ScanView.access$getScanSource$p(ScanView.this);
                    if (scanSource == null) {
                        return;
                    }
                    ConcatenatingMediaSource sources = ScanView.access$getConcatSource$p(ScanView.this);
                    if (sources != null) {
                        sources.N(scanSource);
                    }
                } else if (state == ScanView.ScanState.MIDDLE) {
                    // After finishScan the state is MIDDLE. The first discontinuity then calls
                    // e(false), as pausePlayback does, and sets IDLE so that onScanStart can run
                    // again.
                    if (ScanView.access$getState$p(ScanView.this) != ScanView.ScanState.CLEAN) {
                        ExoPlayer pausingPlayer = ScanView.access$getPlayer$p(ScanView.this);
                        if (pausingPlayer != null) {
                            pausingPlayer.e(false);
                        }
                        ScanView.access$setState$p(ScanView.this, ScanView.ScanState.IDLE);
                    }
                } else if (state == ScanView.ScanState.IDLE) {
                    // In IDLE the player gets e(false) and the state stays IDLE.
                    ExoPlayer idlePlayer = ScanView.access$getPlayer$p(ScanView.this);
                    if (idlePlayer == null) {
                        return;
                    }
                    idlePlayer.e(false);
                }
            } catch (Exception e) {
                Log.e("ScanViewMiui12", "onPositionDiscontinuity error: ", e);
            }
        }
    };

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final void rebindPlayer(ScanView this$0) {
        this$0.bindPlayer();
    }

    /**
     * These static accessors let the anonymous listeners read and write private fields. They add
     * no logic.
     */
    public static final ConcatenatingMediaSource access$getConcatSource$p(ScanView scanView) {
        return scanView.concatSource;
    }

    public static final ExoPlayer access$getPlayer$p(ScanView scanView) {
        return scanView.player;
    }

    public static final ProgressiveMediaSource access$getScanSource$p(ScanView scanView) {
        return scanView.scanSource;
    }

    public static final ScanState access$getState$p(ScanView scanView) {
        return scanView.state;
    }

    public static final void access$completeScan(ScanView scanView) {
        scanView.finishScan();
    }

    public static final void access$setState$p(ScanView scanView, ScanState scanState) {
        scanView.state = scanState;
    }

    /**
     * Only stores the context. Nothing is built until bindView.
     */
    public ScanView(Context context) {
        Intrinsics.e(context, "mContext");
        this.context = context;
    }

    /**
     * With no player, as after releasePlayer or a failed setup, runs the full setup in initPlayer.
     * Otherwise it only hands the existing player the current texture view through D. If D fails,
     * the player is released, so the next call rebuilds it.
     */
    private final void bindPlayer() {
        if (this.player == null) {
            initPlayer();
        } else {
            ExoPlayer currentPlayer = this.player;
            if (currentPlayer != null) {
                try {
                    ExoTextureView exoTextureView = this.textureView;
                    if (exoTextureView == null) {
                        Intrinsics.n("mTextureView");
                        exoTextureView = null;
                    }
                    currentPlayer.D(exoTextureView);
                } catch (Exception e) {
                    Log.e("ScanViewMiui12", "bindPlayer failed: ", e);
                    releasePlayer();
                }
            }
        }
    }

    /**
     * Builds the player and its sources without passing the texture view to D. bindView calls this
     * before any surface exists, and the D step happens later in bindPlayer once
     * onSurfaceTextureAvailable fires.
     */
    private final void preparePlayer() {
        try {
            this.player = PlayerFactory.createPlayer(this.context.getApplicationContext());
            // The first resource becomes index 0 and scanSource becomes index 1 of the
            // concatenation.
            ProgressiveMediaSource cleanSource = createMediaSource(2131755010);
            this.scanSource = createMediaSource(2131755011);
            ProgressiveMediaSource scan = this.scanSource;
            Intrinsics.b(scan);
            this.concatSource = new ConcatenatingMediaSource(new MediaSource[]{cleanSource, scan});
            ExoPlayer listeningPlayer = this.player;
            if (listeningPlayer != null) {
                // The listener is attached before w sets the source and b is called.
                listeningPlayer.i(this.playerListener);
            }
            ExoPlayer sourcePlayer = this.player;
            if (sourcePlayer != null) {
                ConcatenatingMediaSource concat = this.concatSource;
                Intrinsics.b(concat);
                sourcePlayer.w(concat);
            }
            ExoPlayer preparingPlayer = this.player;
            if (preparingPlayer != null) {
                preparingPlayer.b();
            }
        } catch (Exception e) {
            // On any failure the partly built player is released and set to null, so a later
            // bindPlayer goes through initPlayer.
            Log.e("ScanViewMiui12", "preparePlayer failed: ", e);
            releasePlayer();
        }
    }

    /**
     * Wraps one raw resource id in a MediaItem and a ProgressiveMediaSource. The lambda makes a
     * new RawResourceDataSource on the application context each time the factory asks for a data
     * source.
     */
    private final ProgressiveMediaSource createMediaSource(int resId) {
        Context applicationContext = this.context.getApplicationContext();
        MediaItem fromUri = MediaItem.d(RawResourceDataSource.buildRawResourceUri(resId));
        Intrinsics.d(fromUri, "fromUri(RawResourceDataS…ildRawResourceUri(resId))");
        ProgressiveMediaSource createMediaSource = new ProgressiveMediaSource.Factory(() -> {
            return createDataSource(applicationContext);
        }).b(fromUri);
        Intrinsics.d(createMediaSource, "Factory { RawResourceDat…ateMediaSource(mediaItem)");
        return createMediaSource;
    }

    private static final DataSource createDataSource(Context context) {
        return new RawResourceDataSource(context);
    }

    /**
     * Same steps as preparePlayer, plus passing the texture view to D right after the player is
     * created. bindPlayer uses this when there is no player to rebind.
     */
    private final void initPlayer() {
        try {
            this.player = PlayerFactory.createPlayer(this.context.getApplicationContext());
            ExoPlayer createdPlayer = this.player;
            if (createdPlayer != null) {
                ExoTextureView exoTextureView = this.textureView;
                if (exoTextureView == null) {
                    Intrinsics.n("mTextureView");
                    exoTextureView = null;
                }
                createdPlayer.D(exoTextureView);
            }
            ProgressiveMediaSource cleanSource = createMediaSource(2131755010);
            this.scanSource = createMediaSource(2131755011);
            ProgressiveMediaSource scan = this.scanSource;
            Intrinsics.b(scan);
            this.concatSource = new ConcatenatingMediaSource(new MediaSource[]{cleanSource, scan});
            ExoPlayer listeningPlayer = this.player;
            if (listeningPlayer != null) {
                listeningPlayer.i(this.playerListener);
            }
            ExoPlayer sourcePlayer = this.player;
            if (sourcePlayer != null) {
                ConcatenatingMediaSource concat = this.concatSource;
                Intrinsics.b(concat);
                sourcePlayer.w(concat);
            }
            ExoPlayer preparingPlayer = this.player;
            if (preparingPlayer != null) {
                preparingPlayer.b();
            }
        } catch (Exception e) {
            Log.e("ScanViewMiui12", "initPlayer failed: ", e);
            releasePlayer();
        }
    }

    /**
     * Builds a source from a third raw resource and passes it to concatSource.N. finishScan calls
     * this only after j0, when playback is before the last index.
     */
    private final void resetScanSource() {
        ProgressiveMediaSource mediaSource = createMediaSource(2131755009);
        ConcatenatingMediaSource concat = this.concatSource;
        if (concat != null) {
            concat.N(mediaSource);
        }
    }

    /**
     * Returns at once when there is no player, so a second call does nothing.
     */
    private final void releasePlayer() {
        ExoPlayer currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        // The field is cleared before the teardown calls. Even if one of them throws and the
        // exception is swallowed, the field no longer points at this player, and the next
        // bindPlayer builds a new one.
        this.player = null;
        try {
            // r receives the same listener that i registered during setup.
            currentPlayer.r(this.playerListener);
            currentPlayer.e(false);
            currentPlayer.m();
            currentPlayer.a();
            currentPlayer.f(null);
            currentPlayer.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Moves SCAN to MIDDLE. It halts with e(false), changes the concatenation if playback is
     * before its last index, may raise the speed, then resumes with e(true). If anything throws,
     * the state becomes IDLE instead.
     */
    private final void finishScan() {
        ExoPlayer currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        ConcatenatingMediaSource concat = this.concatSource;
        if (concat == null) {
            return;
        }
        try {
            currentPlayer.e(false);
            int currentIndex = currentPlayer.t();
            // Example: if concatSource.d0() returns 2, lastIndex is 1. A t() of 0 triggers j0(1)
            // and resetScanSource, while a t() of 1 skips both.
            int lastIndex = concat.d0() - 1;
            if (currentIndex < lastIndex) {
                concat.j0(lastIndex);
                resetScanSource();
            }
            // Plays faster if more than 500 ms remain.
            long duration = currentPlayer.q() == 0 ? 1800L : 2934L;
            // Example: with q() == 0 the total is 1800, so E() = 1000 leaves 800 and sets speed
            // 2.5, while E() = 1500 leaves 300 and keeps the current speed. Any other q() uses
            // 2934 as the total.
            if (duration - currentPlayer.E() > 500) {
                currentPlayer.c(new PlaybackParameters(2.5f));
            }
            currentPlayer.e(true);
            // MIDDLE makes the next discontinuity call e(false) and return the state to IDLE.
            this.state = ScanState.MIDDLE;
        } catch (Exception e) {
            Log.e("ScanViewMiui12", "scanFinish error: ", e);
            this.state = ScanState.IDLE;
        }
    }

    /**
     * The other methods read rootView and textureView, which only this method sets. The order is
     * fixed: store the root, find the ExoTextureView, build the player, then install the surface
     * listener.
     */
    @Override
    public void bindView(View rootView) {
        Intrinsics.e(rootView, "rootView");
        this.rootView = rootView;
        ExoTextureView exoTextureView = null;
        if (rootView == null) {
            Intrinsics.n("mRootView");
            rootView = null;
        }
        View findViewById = rootView.findViewById(2131362154);
        Intrinsics.d(findViewById, "mRootView.findViewById(R.id.etv_main)");
        // The cast throws ClassCastException if the found view is not an ExoTextureView.
        this.textureView = (ExoTextureView) findViewById;
        preparePlayer();
        ExoTextureView listenedView = this.textureView;
        if (listenedView == null) {
            Intrinsics.n("mTextureView");
        } else {
            exoTextureView = listenedView;
        }
        exoTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            // Each new surface reattaches or rebuilds the player through bindPlayer, then resumes
            // the phase. CLEAN sets speed PlaybackParameters.d and calls e(true). SCAN runs
            // finishScan when k() is true and otherwise calls e(true). MIDDLE and IDLE only
            // rebind.
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Intrinsics.e(surface, "surface");
                Log.d("ScanViewMiui12", "onSurfaceTextureAvailable");
                ScanView.rebindPlayer(ScanView.this);
                if (ScanView.access$getState$p(ScanView.this) == ScanView.ScanState.CLEAN) {
                    ExoPlayer speedPlayer = ScanView.access$getPlayer$p(ScanView.this);
                    if (speedPlayer != null) {
                        speedPlayer.c(PlaybackParameters.d);
                    }
                    ExoPlayer playingPlayer = ScanView.access$getPlayer$p(ScanView.this);
                    if (playingPlayer != null) {
                        playingPlayer.e(true);
                    }
                } else if (ScanView.access$getState$p(ScanView.this) == ScanView.ScanState.SCAN) {
                    ExoPlayer scanPlayer = ScanView.access$getPlayer$p(ScanView.this);
                    if (scanPlayer != null && scanPlayer.k()) {
                        ScanView.access$completeScan(ScanView.this);
                    } else {
                        ExoPlayer resumingPlayer = ScanView.access$getPlayer$p(ScanView.this);
                        if (resumingPlayer != null) {
                            resumingPlayer.e(true);
                        }
                    }
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Intrinsics.e(surface, "surface");
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Intrinsics.e(surface, "surface");
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                Intrinsics.e(surface, "surface");
            }
        });
    }

    /**
     * Resumes only in SCAN and CLEAN. In MIDDLE or IDLE the player is left as it is.
     */
    @Override
    public void resumePlayback() {
        ExoPlayer currentPlayer = this.player;
        if (currentPlayer == null) {
            return;
        }
        ScanState scanState = this.state;
        if (scanState == ScanState.SCAN || scanState == ScanState.CLEAN) {
            currentPlayer.e(true);
        }
    }

    /**
     * Nonzero only in SCAN with a player. Example: q() == 0 and E() = 1200 gives 4734 - 1200 =
     * 3534, and any other q() with E() = 1200 gives 1734. The difference and 0 go to RangeUtils.b
     * for the returned value.
     */
    @Override
    public long getRemainingDuration() {
        long remaining;
        if (this.state == ScanState.SCAN) {
            ExoPlayer currentPlayer = this.player;
            if (currentPlayer != null) {
                if (currentPlayer == null) {
                    return 0L;
                }
                if (currentPlayer.q() == 0) {
                    remaining = 4734 - currentPlayer.E();
                } else {
                    remaining = 2934 - currentPlayer.E();
                }
                return RangeUtils.b(remaining, 0L);
            }
        }
        return 0L;
    }

    @Override
    public void pausePlayback() {
        ExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.e(false);
        }
    }

    /**
     * Fades the texture view out while AnimationController runs a fade and a scale. Both drive dst
     * and the root view through one ViewTransitionAnimator, registered as the fade listener and
     * the scale listener.
     */
    @Override
    public void animateTo(long delay, View dst) {
        ExoTextureView exoTextureView = this.textureView;
        if (exoTextureView == null) {
            Intrinsics.n("mTextureView");
            exoTextureView = null;
        }
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(exoTextureView, "alpha", 1.0f, 0.0f);
        alphaAnim.setDuration(200L);
        // Example: delay = 300 starts the 200 ms alpha fade at 280 ms, so it ends near 480 ms.
        alphaAnim.setStartDelay(delay - 20);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1.5f);
        alphaAnim.setInterpolator(decelerateInterpolator);
        Resources res = this.context.getResources();
        int translateDistance = res.getDimensionPixelSize(2131168484);
        AnimationController.startFade(delay);
        Intrinsics.b(dst);
        View view = this.rootView;
        if (view == null) {
            Intrinsics.n("mRootView");
            view = null;
        }
        ViewTransitionAnimator fadeListener = new ViewTransitionAnimator(dst, view, translateDistance);
        AnimationController.addFadeListener(fadeListener);
        View pivotXTarget = this.rootView;
        if (pivotXTarget == null) {
            Intrinsics.n("mRootView");
            pivotXTarget = null;
        }
        View widthSource = this.rootView;
        if (widthSource == null) {
            Intrinsics.n("mRootView");
            widthSource = null;
        }
        // Half the root width is taken with integer division, so an odd width such as 1081 gives
        // 540 before conversion to float.
        pivotXTarget.setPivotX(widthSource.getWidth() / 2);
        int pivotInset = res.getDimensionPixelSize(2131169445);
        View pivotYTarget = this.rootView;
        if (pivotYTarget == null) {
            Intrinsics.n("mRootView");
            pivotYTarget = null;
        }
        ExoTextureView heightSource = this.textureView;
        if (heightSource == null) {
            Intrinsics.n("mTextureView");
            heightSource = null;
        }
        // pivotY is the middle of the band from the inset down to the texture view's height. For
        // example, an inset of 100 and a height of 900 give 100 + 400 = 500.
        pivotYTarget.setPivotY(pivotInset + ((heightSource.getHeight() - pivotInset) / 2));
        AnimationController.startScale(delay);
        AnimationController.addScaleListener(fadeListener);
        alphaAnim.start();
    }

    /**
     * Enters CLEAN only from IDLE or MIDDLE. The state is set before the player check, so without
     * a player it still becomes CLEAN, and the next onSurfaceTextureAvailable builds a player and
     * plays it.
     */
    @Override
    public void onCleanStart() {
        ScanState scanState = this.state;
        if (scanState == ScanState.IDLE || scanState == ScanState.MIDDLE) {
            this.state = ScanState.CLEAN;
            ExoPlayer currentPlayer = this.player;
            if (currentPlayer == null) {
                return;
            }
            if (currentPlayer != null) {
                currentPlayer.c(PlaybackParameters.d);
            }
            ExoPlayer playingPlayer = this.player;
            if (playingPlayer != null) {
                playingPlayer.e(true);
            }
        }
    }

    /**
     * Ignored unless a scan is running and a player exists. finishScan performs the transition.
     */
    @Override
    public void onScanFinished() {
        if (this.state == ScanState.SCAN && this.player != null) {
            finishScan();
        }
    }

    /**
     * Starts only from IDLE. A call in any other state does nothing, including MIDDLE before its
     * discontinuity arrives.
     */
    @Override
    public void onScanStart() {
        if (this.state != ScanState.IDLE) {
            return;
        }
        this.state = ScanState.SCAN;
        ExoPlayer currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.e(true);
        }
    }

    @Override
    public void release() {
        releasePlayer();
    }

    public enum ScanState {
        SCAN,
        MIDDLE,
        CLEAN,
        IDLE
    }
}
