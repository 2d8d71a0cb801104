/*
 * Gives all four Animator.AnimatorListener callbacks empty bodies. The class is abstract, so it is
 * used only through subclasses, which override just what they handle.
 */
package app.clean;

import android.animation.Animator;

import org.jetbrains.annotations.NotNull;

/**
 * 空实现，子类只需覆盖需要的回调
 */
public abstract class NoOpAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(@NotNull Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@NotNull Animator animation) {
    }

    @Override
    public void onAnimationStart(@NotNull Animator animation) {
    }
}
