/*
 * Reads and writes two values, a day stamp and a show count, in the "clean_pref_data" preference
 * file through SharedPreferenceHelper, and both default to 0 when absent. Setters go through the
 * async put methods, so a read right after a set can still see the old value.
 */
package app.util;

import com.miui.optimizecenter.Application;

public abstract class NotificationPermissionPrefs {
    public static long getShowDay() {
        return SharedPreferenceHelper.getInstance(Application.getInstance(), "clean_pref_data").getLong("pref_notification_permission_show_day", 0L);
    }

    public static int getShowTimes() {
        return SharedPreferenceHelper.getInstance(Application.getInstance(), "clean_pref_data").getInt("pref_notification_permission_show_times", 0);
    }

    public static void setShowDay(long time) {
        SharedPreferenceHelper.getInstance(Application.getInstance(), "clean_pref_data").putLongAsync("pref_notification_permission_show_day", time);
    }

    public static void setShowTimes(int times) {
        SharedPreferenceHelper.getInstance(Application.getInstance(), "clean_pref_data").putIntAsync("pref_notification_permission_show_times", times);
    }
}
