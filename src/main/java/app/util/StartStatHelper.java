/*
 * Reports app-start events at most once per day key and once per version value, storing a marker
 * in default shared preferences after each report; nothing happens unless
 * AppStateUtils.isAllowed() returns true.
 */
package app.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

public abstract class StartStatHelper {
    public static void recordAppStartDaily() {
        if (AppStateUtils.isAllowed()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
            String string = preferences.getString("key_app_start_daily", "");
            String today = DayKeyUtils.getToday();
            if (!TextUtils.equals(string, today)) {
                AlteRelStatHelper.appStartDaily();
                // commit writes the marker synchronously before the method returns.
                preferences.edit().putString("key_app_start_daily", today).commit();
            }
        }
    }

    public static void recordAppStartVersion() {
        if (AppStateUtils.isAllowed()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
            int i2 = preferences.getInt("key_app_start_version", 0);
            // The default of 0 makes the first run report; later runs report only while the stored
            // value differs from 101038.
            if (i2 != 101038) {
                AlteRelStatHelper.appStartVersion();
                preferences.edit().putInt("key_app_start_version", 101038).commit();
            }
        }
    }
}
