/*
 * Reads and writes an antispam on/off flag, kept as 1 or 0 in the system settings table.
 */
package app.antispam;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public final class AntispamSettings {
    public static boolean isAntispamModeEnabled(Context paramContext)
    {
        ContentResolver localContentResolver = paramContext.getContentResolver();
        // A missing setting falls back to 1, so the mode counts as on until 0 is stored; any
        // stored value other than 1 reads as off.
        return Settings.System.getInt(localContentResolver, "antispam_mode_enable", 1) == 1;
    }

    public static void setAntispamModeEnabled(Context paramContext, boolean paramBoolean)
    {
        ContentResolver localContentResolver = paramContext.getContentResolver();
        Settings.System.putInt(localContentResolver, "antispam_mode_enable", paramBoolean ? 1 : 0);
    }
}
