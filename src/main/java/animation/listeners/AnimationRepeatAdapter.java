/*
 * Lets animation listeners override only the start and end callbacks by supplying an empty repeat
 * callback.
 */
package animation.listeners;

import android.view.animation.Animation;

public abstract class AnimationRepeatAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
