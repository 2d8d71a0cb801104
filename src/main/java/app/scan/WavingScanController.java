/*
 * Drives the scan animation with a WavingAnimView instead of a video player. Scan and clean starts
 * set the view's mode, and scan finish and release call stop(). There is no player, so the player
 * methods do nothing and progress is always 0. bindRootView must run first, because the other
 * methods dereference wavingView and rootView without null checks.
 */
package app.scan;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.miui.optimizecenter.main.MainAnimator;
import com.miui.optimizecenter.main.widget.WavingAnimView;

import java.util.Objects;

/**
 * 基于 WavingAnimView 波形动画的扫描动画控制器。
 */
public final class WavingScanController implements ScanController {

    private View rootView;

    private WavingAnimView wavingView;

    @Override
    public void pause() {
        // Defaults.pause and Defaults.resume have empty bodies, so lifecycle calls have no effect
        // here.
        ScanController.Defaults.pause(this);
    }

    @Override
    public void resume() {
        ScanController.Defaults.resume(this);
    }

    // ── Lifecycle ──

    @Override
    public void bindRootView(View rootView) {
        this.rootView = (View) rootView;
        // Cast without a check; a view of another type at this id would throw ClassCastException.
        this.wavingView = (WavingAnimView) rootView.findViewById(2131362848);
    }

    @Override
    public void resumePlayer() {
    }

    @Override
    public long getProgress() {
        // Always 0, because this animation has no playback position to measure.
        return 0L;
    }

    @Override
    public void pausePlayer() {
    }


    /** 切换到清理动画 */
    @Override
    public void onCleanStart() {
        ((WavingAnimView) wavingView).setMode(WavingAnimView.Mode.CLEAN);
    }

    @Override
    public void onScanFinished() {
        ((WavingAnimView) wavingView).stop();
    }

    @Override
    public void onScanStart() {
        ((WavingAnimView) wavingView).setMode(WavingAnimView.Mode.SCAN);
    }

    @Override
    public void release() {
        ((WavingAnimView) wavingView).stop();
    }

    @Override
    public void animateTransition(long duration, View view) {

        // Same 200 ms fade as the video controller, starting 20 ms before the given duration.
        ObjectAnimator hideAnim = ObjectAnimator.ofFloat(wavingView, "alpha", 1.0f, 0.0f);
        hideAnim.setDuration(200L);
        hideAnim.setStartDelay(duration - 20);
        hideAnim.setInterpolator(new DecelerateInterpolator(1.5f));

        // 平移距离
        Resources resources = rootView.getResources();
        int slidePx = resources.getDimensionPixelSize(2131168485);

        MainAnimator.startSlide(duration);
        Objects.requireNonNull(view);
        // requireNonNull fails fast if view is null, before the transition is registered with
        // MainAnimator.
        ViewTransition vt = new ViewTransition(view, rootView, slidePx);
        MainAnimator.addSlideListener(vt);

        View view3 = rootView;
        // Unlike the video controller, this one pivots at the exact center of the root view on
        // both axes, using float division.
        view3.setPivotX(view3.getWidth() / 2.0f);
        View view5 = rootView;
        view5.setPivotY(view5.getHeight() / 2.0f);
        MainAnimator.startFade(duration);
        MainAnimator.addFadeListener(vt);
        hideAnim.start();
    }

}
