/*
 * Sends two start events on international builds only, each guarded by a default shared preference
 * so it fires at most once per date string or once per fixed version number.
 */
package com.miui.optimizecenter.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;

public class AppStartStatistics
{
    public static void recordDailyStart() {
        if (!SystemInfo.isInternationalBuild()) {
            return;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        final String string = preferences.getString("key_app_start_daily", "");
        final String dateString = DateUtils2.getDateString();
        // The event fires only when the stored string differs from the current date string, first
        // run included; the preference is written afterwards with commit, which saves
        // synchronously.
        if (TextUtils.equals((CharSequence)string, (CharSequence)dateString)) {
            return;
        }
        AlteRelStatHelper.appStartDaily();
        preferences.edit().putString("key_app_start_daily", dateString).commit();
    }
    
    public static void recordVersionStart() {
        if (!SystemInfo.isInternationalBuild()) {
            return;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        if (preferences.getInt("key_app_start_version", 0) == 100525) {
            return;
        }
        AlteRelStatHelper.appStartVersion();
        preferences.edit().putInt("key_app_start_version", 100525).commit();
    }
}
