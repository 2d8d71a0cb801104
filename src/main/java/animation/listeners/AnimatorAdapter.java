/*
 * Lets animator listeners override only the callbacks they need: start, cancel and repeat are
 * empty, and end stays for subclasses to implement.
 */
package animation.listeners;

import android.animation.Animator;

public abstract class AnimatorAdapter implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
