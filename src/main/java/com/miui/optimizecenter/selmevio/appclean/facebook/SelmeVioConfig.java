/*
 * Reads three ad settings from the deep_clean_config preferences on the first getter call and
 * serves the stored values afterwards, with defaults on, on and style 2. Loading is synchronized,
 * so concurrent first calls read the preferences once. configLoaded stays true once set, so values
 * written later through edit2 are not picked up by these getters.
 */
package com.miui.optimizecenter.selmevio.appclean.facebook;

import android.content.SharedPreferences;

import com.miui.optimizecenter.Application;

public class SelmeVioConfig {

    private static boolean configLoaded;
    private static boolean mainAdOpen = true;
    private static boolean dialogAdOpen = true;
    private static int dialogAdStyle = 2;

    public static int getDialogAdStyle() {
        loadConfig();
        return dialogAdStyle;
    }

    public static SharedPreferences.Editor edit2() {
        return Application.getInstance().getSharedPreferences("deep_clean_config", 0).edit();
    }

    public static boolean isDialogAdOpen() {
        loadConfig();
        return dialogAdOpen;
    }

    public static boolean getMainAdOpen() {
        loadConfig();
        return mainAdOpen;
    }

    private synchronized static void loadConfig() {
        if (configLoaded) {
            return;
        }
        SharedPreferences sp = Application.getInstance().getSharedPreferences("deep_clean_config", 0);
        mainAdOpen = sp.getBoolean("facebook_main_ad_open_status", true);
        dialogAdOpen = sp.getBoolean("facebook_dialog_ad_open_status", true);
        dialogAdStyle = sp.getInt("facebook_dialog_ad_style", 2);
        configLoaded = true;
    }
}
