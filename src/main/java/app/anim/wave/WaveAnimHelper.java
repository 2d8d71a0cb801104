/*
 * Drives a wave view's animation across a scan and clean flow, then hands off from it to a result
 * view. bindView must run first: it keeps the root view and finds the wave view that each other
 * method uses. Scan start and clean start run the wave in their own modes, while scan finish and
 * release stop it. animateTo fades the wave out while the shared AnimationController runs fade and
 * scale phases, and both phases report to one ViewTransitionAnimator. Pause and resume do nothing,
 * and the remaining duration is always zero.
 */
package app.anim.wave;

import kotlin.jvm.internal.Intrinsics;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.miui.optimizecenter.main.AnimationController;
import com.miui.optimizecenter.main.widget.WavingAnimView;

public final class WaveAnimHelper implements ScanCallback {
    private View mRootView;
    private WavingAnimView waveView;

    @Override
    public void bindView(View rootView) {
        Intrinsics.e(rootView, "rootView");
        mRootView = rootView;
        // Looked up under the root view; the callbacks below use it without a lookup of their own.
        waveView = rootView.findViewById(R.id.wave_view);
    }

    @Override
    public void release() {
        Intrinsics.checkNotNull(waveView);
        waveView.stopAnim();
    }

    @Override
    public void onScanStart() {
        Intrinsics.checkNotNull(waveView);
        waveView.startAnim(WavingAnimView.AnimMode.SCAN);
    }

    @Override
    public void onScanFinished() {
        Intrinsics.checkNotNull(waveView);
        waveView.stopAnim();
    }

    @Override
    public void animateTo(long delay, View view) {
        ObjectAnimator waveHide = ObjectAnimator.ofFloat(waveView, "alpha", 1.0f, 0.0f);
        waveHide.setDuration(200L);
        // Starts 20 ms before the controller's fade, so with a delay of 300 the wave begins hiding
        // at 280 ms and is gone by 480 ms.
        waveHide.setStartDelay(delay - 20);
        waveHide.setInterpolator(new DecelerateInterpolator(1.5f));
        
        View rootView = mRootView;
        if (rootView == null) {
            Intrinsics.n("mRootView");
            rootView = null;
        }
        // Card height in pixels, passed to the transition animator together with the target view
        // and the root.
        int mAppIconSize = rootView.getResources().getDimensionPixelSize(R.dimen.scan_result_app_icon_card_height);
        AnimationController.startFade(delay);

        Intrinsics.checkNotNull(view);
        View rootView2 = mRootView;
        if (rootView2 == null) {
            Intrinsics.n("mRootView");
            rootView2 = null;
        }
        ViewTransitionAnimator mAnimListener = new ViewTransitionAnimator(view, rootView2, mAppIconSize);

        AnimationController.addFadeListener(mAnimListener);
        View rootView3 = mRootView;
        if (rootView3 == null) {
            Intrinsics.n("mRootView");
            rootView3 = null;
        }
        View rootView4 = mRootView;
        if (rootView4 == null) {
            Intrinsics.n("mRootView");
            rootView4 = null;
        }
        // Both pivots are centred on the root view before the scale phase starts, so any scaling
        // of the root grows or shrinks about its middle.
        rootView3.setPivotX(rootView4.getWidth() / 2.0f);

        View rootView5 = mRootView;
        if (rootView5 == null) {
            Intrinsics.n("mRootView");
            rootView5 = null;
        }
        View rootView6 = mRootView;
        if (rootView6 == null) {
            Intrinsics.n("mRootView");
            rootView6 = null;
        }
        rootView5.setPivotY(rootView6.getHeight() / 2.0f);

        AnimationController.startScale(delay);
        AnimationController.addScaleListener(mAnimListener);
        waveHide.start();
    }

    @Override
    public void onCleanStart() {
        Intrinsics.checkNotNull(waveView);
        waveView.startAnim(WavingAnimView.AnimMode.CLEAN);
    }

    @Override
    public long getRemainingDuration() {
        return 0L;
    }

    @Override
    public void pausePlayback() {
    }

    @Override
    public void resumePlayback() {
    }
}
