package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.cleanoptions.CacheSizeLimit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class WhatsappSettingsActivityTest {

    private static JobInfo autoScanJob(JobScheduler scheduler) {
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            if (info.getId() == 100005) return info;
        }
        return null;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void alertSwitchAndIntervalAreSavedAndRescheduleTheScan() throws Exception {
        WhatsappSettingsActivity activity = Robolectric.buildActivity(WhatsappSettingsActivity.class).setup().get();
        idle(200);
        WASettingsFragment fragment = (WASettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        JobScheduler scheduler = activity.getSystemService(JobScheduler.class);
        WhatsappSetting setting = WhatsappSetting.getInstance(activity);

        // alerts off: saved, the timed scan cancelled
        CheckBoxPreference alert = fragment.findPreference(activity.getString(R.string.preference_key_whatsapp_setting_alert_switch));
        assertTrue(alert.isChecked());
        alert.performClick();
        idle(500);
        assertFalse(setting.isAutoAlertEnabled());
        assertNull(autoScanJob(scheduler));

        // alerts on again: the timed scan is scheduled with the saved interval
        alert.performClick();
        idle(500);
        assertTrue(setting.isAutoAlertEnabled());
        assertEquals(setting.getTimedAutoScanInterval().getDays() * AlarmManager.INTERVAL_DAY,
                autoScanJob(scheduler).getIntervalMillis());

        // interval: every seven days (the third choice), saved and rescheduled
        Preference time = fragment.findPreference(activity.getString(R.string.preference_key_whatsapp_setting_alert_time));
        time.performClick();
        idle(200);
        ListView choices = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        choices.performItemClick(null, 2, 2);
        idle(500);
        assertEquals(7, setting.getTimedAutoScanInterval().getDays());
        assertEquals(7 * AlarmManager.INTERVAL_DAY, autoScanJob(scheduler).getIntervalMillis());

        // the shortcut row pins the cleaner under its readable label
        CheckBoxPreference shortcut = fragment.findPreference(activity.getString(R.string.preference_key_whatsapp_setting_other_shortcut));
        shortcut.performClick();
        idle(200);
        assertEquals("WhatsApp cleaner", activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getShortLabel().toString());

        // MIUI 10 and later: the drop-downs show the saved interval and a new pick
        ShadowSystemProperties.override("ro.miui.ui.version.code", "14");
        activity = Robolectric.buildActivity(WhatsappSettingsActivity.class).setup().get();
        idle(200);
        fragment = (WASettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListPreference timeList = fragment.findPreference(activity.getString(R.string.preference_key_whatsapp_setting_alert_time12));
        ListPreference sizeList = fragment.findPreference(activity.getString(R.string.preference_key_whatsapp_setting_alert_size12));
        assertEquals("Every 7 days", timeList.getSummary());
        sizeList.callChangeListener("500 MB");
        idle(500);
        assertEquals("500 MB", sizeList.getSummary());
        assertEquals(CacheSizeLimit.M500, setting.getTimedAutoScanNotifySize());
    }
}
