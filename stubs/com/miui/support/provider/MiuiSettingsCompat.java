// Stand-in for com.miui.support.provider.MiuiSettingsCompat (the maker's settings compat library,
// not served): system settings are read from android.provider.Settings.System.
package com.miui.support.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

public class MiuiSettingsCompat {

    public static class System {
        public static boolean getBoolean(ContentResolver cr, String name, boolean def) {
            return Settings.System.getInt(cr, name, def ? 1 : 0) != 0;
        }
    }

    public static class AntiSpam {
        private static final String ANTISPAM_ENABLE = "antispam_enable";

        public static boolean isAntiSpam(Context context) {
            return Settings.System.getInt(context.getContentResolver(), ANTISPAM_ENABLE, 0) != 0;
        }
    }
}
