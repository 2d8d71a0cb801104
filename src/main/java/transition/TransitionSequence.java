/*
 * Plays its transitions one after another: fade out, then animate bounds changes, then fade in.
 */
package transition;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

public class TransitionSequence extends TransitionSet {
    public TransitionSequence() {
        init();
    }

    private void init() {
        setOrdering(1);
        addTransition(new Fade(2)).addTransition(new ChangeBounds()).addTransition(new Fade(1));
    }
}
