package com.miui.optimizecenter.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.alterel.R;
import com.miui.optimizecenter.cleanoptions.CacheSizeLimit;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.timed.TestJobs;
import com.miui.optimizecenter.whitelist.WhiteListActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    @After
    public void freshStores() {
        TestJobs.resetStores();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void switchesAreSavedAndJobsRescheduled() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragement fragment =
                (SettingsFragement) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        CleanSettings settings = CleanSettings.getInstance(activity);
        app.settings2.CleanSettings jobSettings = app.settings2.CleanSettings.getInstance(activity);
        JobScheduler js = activity.getSystemService(JobScheduler.class);

        // rule-database auto update: off cancels the job, on schedules it again
        CheckBoxPreference autoUpdate = fragment.findPreference(activity.getString(R.string.preference_key_auto_update_cleanup_db));
        assertTrue(autoUpdate.isChecked());
        autoUpdate.performClick();
        assertFalse(settings.isCleanupDbAutoUpdate());
        assertNull(js.getPendingJob(100003));
        autoUpdate.performClick();
        assertTrue(jobSettings.isCleanupDbAutoUpdateEnabled());
        assertNotNull(js.getPendingJob(100003));

        // clean alert: both switch keys saved, the daily scan job scheduled
        js.cancel(100001);
        CheckBoxPreference alert = fragment.findPreference(activity.getString(R.string.preference_key_garbage_clean_alert));
        boolean before = alert.isChecked();
        alert.performClick();
        await(() -> js.getPendingJob(100001) != null);
        assertEquals(!before, settings.isCleanAlertSwitchOn());
        assertEquals(!before, jobSettings.isCleanAlertSwitchNew());
        assertEquals(86400000L, js.getPendingJob(100001).getIntervalMillis());

        // alert size (a choice only while the alert is on): the dialog's choice is what the daily scan reads
        Preference size = fragment.findPreference(activity.getString(R.string.preference_key_garbage_cleanup_auto_check_size));
        assertEquals(!before, size.isEnabled());
        if (before) {
            alert.performClick();
            await(() -> jobSettings.isCleanAlertSwitchNew());
        }
        size.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(findList(dialog.getWindow().getDecorView())).performItemClick(2);
        CacheSizeLimit chosen = CacheSizeLimit.getAvailableLimits()[2];
        await(() -> jobSettings.getTimedAutoScanNotifySize().getMillis() == chosen.getBytes());
        assertEquals(chosen, settings.getTimedAutoScanNotifySize());

        // memory scan
        CheckBoxPreference memory = fragment.findPreference(activity.getString(R.string.preference_key_open_optimizer_memory_scan));
        boolean memoryBefore = memory.isChecked();
        memory.performClick();
        await(() -> settings.isScanMemory() != memoryBefore);

        // white list row opens the white list screen
        fragment.findPreference(activity.getString(R.string.preference_key_cleanup_white_list)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WhiteListActivity.class.getName(), next.getComponent().getClassName());
    }
}
