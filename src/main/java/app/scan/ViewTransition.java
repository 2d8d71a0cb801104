/*
 * Moves two views in step with MainAnimator. Slide updates translate the transition view and the
 * root view by the same amount, and fade updates scale only the root view. The views are held
 * weakly, so registering this listener does not keep them in memory.
 */
package app.scan;

import android.view.View;

import com.miui.optimizecenter.main.MainAnimator;

import java.lang.ref.WeakReference;

import util.ActivityHelper;

/**
 * 视图转场动画，由 {@link MainAnimator} 同步驱动：
 * <ul>
 *     <li>视图的平移（通过 {@link #onSlideChanged}）</li>
 *     <li>根视图的缩放（通过 {@link #onFadeChanged}）</li>
 * </ul>
 */
public final class ViewTransition implements MainAnimator.FadeListener, MainAnimator.SlideListener {

    /**
     * get() may return null once a view has been collected, and that null is passed to
     * ActivityHelper as it is.
     */
    private final WeakReference<View> transViewRef;
    private final WeakReference<View> rootViewRef;

    /** 平移的最大距离（px） */
    private final int offsetPx;

    /**
     * @param transView 需要跟随平移的视图
     * @param rootView  根视图（平移并缩放）
     * @param offsetPx  平移的最大距离（px）
     */
    public ViewTransition(View transView, View rootView, int offsetPx) {
        this.transViewRef = new WeakReference<>(transView);
        this.rootViewRef = new WeakReference<>(rootView);
        this.offsetPx = offsetPx;
    }

    @Override
    public void onSlideChanged(float slide) {
        // For example, a slide of 0.5 with offsetPx of 100 gives -50, so both views move by the
        // same negative offset.
        int offset = (int) (slide * -offsetPx);
        if (transViewRef != null) {
            ActivityHelper.setTranslation(transViewRef.get(), offset);
        }
        if (rootViewRef != null) {
            ActivityHelper.setTranslation(rootViewRef.get(), offset);
        }
    }

    @Override
    public void onFadeChanged(float fade) {
        // For example, a fade of 1 gives a scale of 0.9 and a fade of 0.5 gives 0.45, applied
        // equally to the X and Y axes.
        float scale = 1 * (fade * 0.9f);
        if (rootViewRef != null) {
            ActivityHelper.setScaleX(rootViewRef.get(), scale);
            ActivityHelper.setScaleY(rootViewRef.get(), scale);
        }
    }

}
