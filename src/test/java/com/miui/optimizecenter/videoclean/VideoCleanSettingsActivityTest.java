package com.miui.optimizecenter.videoclean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.alterel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import app.clean.CacheSizeLimit;
import app.clean.CleanInterval;

@RunWith(RobolectricTestRunner.class)
public class VideoCleanSettingsActivityTest {

    @Test
    public void reminderSizeTurnsRemindersOnAndFrequencyIsSaved() {
        ActivityController<VideoCleanSettingsActivity> controller =
                Robolectric.buildActivity(VideoCleanSettingsActivity.class).setup();
        VideoCleanSettingsActivity activity = controller.get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        Preference size = fragment.findPreference(activity.getString(R.string.size_dropdown_key));
        assertEquals(activity.getString(R.string.never_remind), size.getSummary());
        assertNull(fragment.findPreference(activity.getString(R.string.frequency_dropdown_key)));

        size.performClick();
        choose(2);
        assertEquals(CacheSizeLimit.M1000.getMillis(), VideoCleanSettings.getInstance().getSizeThreshold());

        Preference frequency = fragment.findPreference(activity.getString(R.string.frequency_dropdown_key));
        assertNotNull(frequency);
        frequency.performClick();
        choose(1);
        assertEquals(CleanInterval.THREE_DAYS.getDays(), VideoCleanSettings.getInstance().getIntervalValue());
        assertEquals(CleanInterval.THREE_DAYS.getLabel(), frequency.getSummary());

        // a new start keeps the chosen size
        controller.pause().stop().restart().resume();
        assertEquals(CacheSizeLimit.M1000.getMillis(), VideoCleanSettings.getInstance().getSizeThreshold());
        controller.pause().stop().destroy();

        // MIUI 10 and later: drop-downs list the dialogs' choices and show the chosen one
        ShadowSystemProperties.override("ro.miui.ui.version.code", "14");
        activity = Robolectric.buildActivity(VideoCleanSettingsActivity.class).setup().get();
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListPreference sizeList = fragment.findPreference(activity.getString(R.string.size_dropdown_key));
        ListPreference frequencyList = fragment.findPreference(activity.getString(R.string.frequency_dropdown_key));
        assertArrayEquals(VideoCleanSettings.getSizeLabels(activity), sizeList.getEntries());
        assertArrayEquals(VideoCleanSettings.getIntervalKeys(), frequencyList.getEntries());
        assertEquals(VideoCleanSettings.getSizeLabels(activity)[2], sizeList.getSummary());
        assertEquals(CleanInterval.THREE_DAYS.getLabel(), frequencyList.getSummary());
        sizeList.callChangeListener(VideoCleanSettings.getSizeLabels(activity)[3]);
        assertEquals(CacheSizeLimit.M3000.getMillis(), VideoCleanSettings.getInstance().getSizeThreshold());
        assertEquals(VideoCleanSettings.getSizeLabels(activity)[3], sizeList.getSummary());

        // Never removes the interval row; a size again brings it back with the stored interval
        sizeList.callChangeListener(VideoCleanSettings.getSizeLabels(activity)[2]);
        frequencyList.callChangeListener(CleanInterval.SEVEN_DAYS.getLabel());
        sizeList.callChangeListener(activity.getString(R.string.never_remind));
        assertNull(fragment.findPreference(activity.getString(R.string.frequency_dropdown_key)));
        sizeList.callChangeListener(VideoCleanSettings.getSizeLabels(activity)[3]);
        ShadowLooper.idleMainLooper();
        assertEquals(CleanInterval.SEVEN_DAYS.getLabel(), frequencyList.getSummary());
        assertEquals(CleanInterval.SEVEN_DAYS.getDays(), VideoCleanSettings.getInstance().getIntervalValue());
    }

    private static void choose(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
