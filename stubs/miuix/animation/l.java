package miuix.animation;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the maker's touch feedback style (called here as l): a pressed view shrinks a
 * little and fades to the set alpha, and comes back when released.
 */
public final class l {
    /** Stand-in for the style's per-call options (none are used here). */
    public static final class b_2 {
    }

    private static final float PRESSED_SCALE = 0.95f;
    private final View[] views;
    private float pressedAlpha = 1.0f;

    l(View[] views) {
        this.views = views;
    }

    /** Sets the alpha a pressed view shows. */
    public l b(float alpha, b_2... options) {
        pressedAlpha = alpha;
        return this;
    }

    /** Sets the feedback type (1: scale); the stand-in always scales. */
    public l a(int type) {
        return this;
    }

    /** Shows the pressed look on this view's touches (and on the handle's own views). */
    public void a(View view, boolean enabled, miuix.animation.a.a_2... configs) {
        if (!enabled) {
            view.setOnTouchListener(null);
            return;
        }
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                a(v);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                b(v);
            }
            return false;
        });
    }

    /** Pressed look. */
    public void a(View view, miuix.animation.a.a_2... configs) {
        view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).alpha(pressedAlpha).setDuration(150).start();
        for (View v : views) {
            v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(150).start();
        }
    }

    /** Back to the normal look. */
    public void b(View view, miuix.animation.a.a_2... configs) {
        view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(150).start();
        for (View v : views) {
            v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
        }
    }
}
