package app.display;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the display mode the user chose.
 */
public final class DisplayModeHelper {

    private DisplayModeHelper() {
    }

    /**
     * True when the system hides the navigation bar (full-screen gestures).
     */
    public static boolean isImmersive(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }
}
