package com.miui.optimizecenter.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.miui.alterel.R;
import com.miui.optimizecenter.Preferences;
import com.miui.optimizecenter.enums.GarbageCleanupSize;
import com.miui.optimizecenter.enums.GarbageCleanupTimes;

import miui.preference.ValuePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AutoCleanerSettingsActivityTest {

    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Shadows.shadowOf(dialog.getListView()).performItemClick(item);
    }

    @Test
    public void choicesAreSavedWhereThePreferencesReadThem() {
        AutoCleanerSettingsActivity activity =
                Robolectric.buildActivity(AutoCleanerSettingsActivity.class).setup().get();

        Preference time = activity.findPreference(activity.getString(R.string.preference_key_garbage_cleanup_auto_check_time));
        activity.onPreferenceClick(time);
        choose(2);
        assertEquals(GarbageCleanupTimes.SEVEN_DAYS, Preferences.getGarbageCleanupTime(activity));
        assertEquals(activity.getResources().getStringArray(R.array.auto_clean_time)[2], ((ValuePreference) time).getValue());

        Preference size = activity.findPreference(activity.getString(R.string.preference_key_garbage_cleanup_auto_check_size));
        activity.onPreferenceClick(size);
        choose(3);
        assertEquals(GarbageCleanupSize.M1000, Preferences.getGarbageCleanupSize(activity));

        CheckBoxPreference autoClean = (CheckBoxPreference) activity.findPreference(
                activity.getString(R.string.preference_key_checkbox_garbage_auto_clean_and_alert));
        boolean before = Preferences.getAutoCleanSwitchState(activity);
        activity.onPreferenceChange(autoClean, !before);
        assertEquals(!before, Preferences.getAutoCleanSwitchState(activity));

        Preference content = activity.findPreference(activity.getString(R.string.preference_key_garbage_auto_clean_content));
        assertFalse(activity.onPreferenceClick(content));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AutoCleanContentSettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void contentBoxesAreSaved() {
        AutoCleanContentSettingsActivity activity =
                Robolectric.buildActivity(AutoCleanContentSettingsActivity.class).setup().get();
        CheckBoxPreference apk = (CheckBoxPreference) activity.findPreference(
                activity.getString(R.string.preference_key_auto_clean_content_apk));
        boolean before = Preferences.getCleanContentApkState(activity);
        assertEquals(before, apk.isChecked());
        assertTrue(apk.getOnPreferenceChangeListener().onPreferenceChange(apk, !before));
        assertEquals(!before, Preferences.getCleanContentApkState(activity));
    }
}
