/*
 * Sends two once-only start-up analytics events on international builds, each guarded by a value
 * kept in the default shared preferences. The daily event fires when the stored key differs from
 * AppStartKeys.dailyKey(), the version event when the stored int differs from 101067. After
 * firing, each method writes the current value back with commit(), so a later call with the same
 * key or version sends nothing.
 */
package app.util2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

public abstract class AppStartStats {
    public static void reportAppStartDaily() {
        if (DeviceBuild.isInternationalBuild()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
            String appStartDailyKey = sp.getString("key_app_start_daily", "");
            String currentAppStartDailyKey = AppStartKeys.dailyKey();
            boolean equals = TextUtils.equals(appStartDailyKey, currentAppStartDailyKey);
            if (!equals) {
                AlteRelStatHelper.appStartDaily();
                // The key is saved only after appStartDaily returns, so if that call throws, the
                // stored key stays unchanged and the next call reports again.
                sp.edit().putString("key_app_start_daily", currentAppStartDailyKey).commit();
            }
        }
    }

    public static void reportAppStartVersion() {
        if (DeviceBuild.isInternationalBuild()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
            int currentSavedVersion = sp.getInt("key_app_start_version", 0);
            // A missing preference reads as 0, which differs from 101067, so the first run on an
            // international build always reports.
            if (currentSavedVersion != 101067) {
                AlteRelStatHelper.appStartVersion();
                sp.edit().putInt("key_app_start_version", 101067).commit();
            }
        }
    }
}
