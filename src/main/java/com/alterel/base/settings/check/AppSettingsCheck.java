package com.alterel.base.settings.check;

import android.content.Context;

import com.alterel.preferences.AppPreferences;

/**
 * Whether the engine may fetch data for the app: only once the user has accepted the EULA.
 */
public class AppSettingsCheck {
    private AppSettingsCheck() {
    }

    public static boolean isAllowed(Context context) {
        return AppPreferences.getInstance(context).hasUserAllowedEula();
    }
}
