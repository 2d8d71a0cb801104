/*
 * A touch listener for the drop-down row. Press and cancel drive miuix animation chains, and
 * release positions the preference's spinner from the touched view and the release point. It
 * returns true for every event, so the view consumes every touch it is given.
 */
package miuix.preference;

import android.view.MotionEvent;
import android.view.View;

class DropDownTouchListener implements View.OnTouchListener {
    final DropDownPreference preference;

DropDownTouchListener(DropDownPreference preference) {
        this.preference = preference;
    }

public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            miuix.animation.l touch = miuix.animation.d_2.a(
                    new View[] {})
                    .c();
            touch.b(1.0f,
                    new miuix.animation.l.b_2[0]);
            touch.c();
            break;
        }
        case MotionEvent.ACTION_UP: {
            // getRawX and getRawY give screen coordinates, not coordinates relative to v.
            float x = event.getRawX();
            float y = event.getRawY();
            // The fence is set from v before spinner.a receives the release point.
            preference.spinner.setFenceXFromView(v);
            preference.spinner.a(x, y);
            break;
        }
        case MotionEvent.ACTION_CANCEL: {
            miuix.animation.d_2.a(
                    new View[] {})
                    .c().e();
            break;
        }
        }
        // Other actions, such as ACTION_MOVE, match no case and do nothing, but they are still
        // reported as handled.
        return true;
    }
}
