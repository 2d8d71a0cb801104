/*
 * Animator.AnimatorListener whose four callbacks only check that the animator is not null, so
 * subclasses override just the events they need.
 */
package cleaner.scan;

import android.animation.Animator;

import checks.ParamChecks;

import org.jetbrains.annotations.NotNull;

public abstract class NoOpAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(@NotNull Animator animator) {
        ParamChecks.checkNotNull(animator, "animation");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ParamChecks.checkNotNull(animator, "animation");
    }

    @Override
    public void onAnimationRepeat(@NotNull Animator animator) {
        ParamChecks.checkNotNull(animator, "animation");
    }

    @Override
    public void onAnimationStart(@NotNull Animator animator) {
        ParamChecks.checkNotNull(animator, "animation");
    }
}
