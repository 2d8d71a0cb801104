package app.international;

import android.app.Activity;
import android.view.View;

/**
 * Set-up that screens of the international build need.
 */
public final class InternationalHelper {

    private InternationalHelper() {
    }

    /**
     * Lays the window out in the direction of the user's locale.
     */
    public static void init(Activity activity) {
        activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
    }
}
