package miuix.animation;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * Stand-in for the maker's view animation entry point (called here as d_2): hands out the touch
 * feedback style of a set of views and cancels their running animations, through the platform's
 * ViewPropertyAnimator.
 */
public final class d_2 {
    private d_2() {
    }

    /** Cancels the running animations of the given views. */
    public static void a(Object... targets) {
        for (Object target : targets) {
            if (target instanceof View) {
                ((View) target).animate().cancel();
            }
        }
    }

    /** The animation handle of these views. */
    public static g_2 a(View... views) {
        return new g_2(views);
    }

    /** A list's touch passed on to its pressed row; the platform list already shows the press. */
    public static void a(AbsListView listView, MotionEvent event) {
    }
}
