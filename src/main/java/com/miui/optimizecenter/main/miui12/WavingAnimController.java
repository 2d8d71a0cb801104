package com.miui.optimizecenter.main.miui12;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.miui.alterel.R;
import com.miui.optimizecenter.cleanup.AnimationHelper;
import com.miui.optimizecenter.main.widget.WavingAnimView;

/**
 * Drives the scan and clean animation through a WavingAnimView rather than a video player.
 * attachView must run first, because the state, stop and progress methods use the view it finds.
 * Scan start and clean start set the view's wave state, and both onScanFinished and stopAnimation
 * stop it. setProgress fades the view out and starts the AnimationHelper slide and fade animations
 * with a parallax listener, scaling about the root's centre. getGarbageSize always returns 0, and
 * pause and resume are empty.
 */
public class WavingAnimController implements GarbageScanController {
    private WavingAnimView wavingView;
    private View rootView;

    public WavingAnimController() {
    }

    @Override
    public void attachView(View rootView) {
        this.rootView = rootView;
        wavingView = rootView.findViewById(R.id.waving_anim_view);
    }

    @Override
    public void onCleanStart() {
        wavingView.setState(WavingAnimView.WaveState.CLEAN);
    }

    @Override
    public void onScanFinished() {
        wavingView.stopAnimating();
    }

    @Override
    public void onScanStart() {
        wavingView.setState(WavingAnimView.WaveState.SCAN);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stopAnimation() {
        wavingView.stopAnimating();
    }

    @Override
    public void setProgress(long delay, View mask) {
        ObjectAnimator hideVideoAnim = ObjectAnimator.ofFloat(wavingView, "alpha", 1, 0);
        hideVideoAnim.setDuration(200);
        hideVideoAnim.setStartDelay(delay - 20);
        hideVideoAnim.setInterpolator(new DecelerateInterpolator(1.5f));

        Resources res = rootView.getResources();
        int transY = res.getDimensionPixelSize(R.dimen.main_scan_ball_trans_y);
        AnimationHelper.startSlideAnimation(delay);
        ParallaxScrollListener scrollListener = new ParallaxScrollListener(mask, rootView, transY);
        AnimationHelper.addProgressListener(scrollListener);

        // Float division keeps the pivot at the exact centre; for example, a 1081-pixel width
        // gives 540.5.
        rootView.setPivotX(rootView.getWidth()/2f);
        rootView.setPivotY(rootView.getHeight()/2f);
        AnimationHelper.startFadeAnimation(delay);
        AnimationHelper.addFloatListener(scrollListener);

        hideVideoAnim.start();
    }

    @Override
    public long getGarbageSize() {
        return 0;
    }
}
