/*
 * Keeps a day value and a show count for the notification permission prompt in the clean_pref_data
 * preference file through SharedPreferenceHelper. Unset values read as 0. Writes run on a
 * background task, so a read right after a set can still return the old value.
 */
package app.util2;

import com.miui.optimizecenter.Application;

public abstract class NotificationPermissionPrefs {
    public static long getNotificationPermissionShowDay() {
        return SharedPreferenceHelper.getInstance(Application.getInstance(), "clean_pref_data").getLong("pref_notification_permission_show_day", 0L);
    }

    public static int getNotificationPermissionShowTimes() {
        return SharedPreferenceHelper.getInstance(Application.getInstance(), "clean_pref_data").getInt("pref_notification_permission_show_times", 0);
    }

    public static void setNotificationPermissionShowDay(long day) {
        SharedPreferenceHelper.getInstance(Application.getInstance(), "clean_pref_data").putLong("pref_notification_permission_show_day", day);
    }

    public static void setNotificationPermissionShowTimes(int times) {
        SharedPreferenceHelper.getInstance(Application.getInstance(), "clean_pref_data").putInt("pref_notification_permission_show_times", times);
    }
}
