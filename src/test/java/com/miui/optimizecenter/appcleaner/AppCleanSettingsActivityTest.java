package com.miui.optimizecenter.appcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.alterel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.clean.CacheSizeLimit;
import app.clean.CleanInterval;

@RunWith(RobolectricTestRunner.class)
public class AppCleanSettingsActivityTest {

    @Test
    public void settingsOpenedByActionSaveTheChosenInterval() {
        Intent intent = new Intent("com.miui.securitycenter.action.APP_GARBAGE_CLEANUP_SETTINGS");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("scan_type", 8192);
        ActivityController<AppCleanSettingsActivity> controller =
                Robolectric.buildActivity(AppCleanSettingsActivity.class, intent).setup();
        AppCleanSettingsActivity activity = controller.get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment);

        // no size chosen yet: never remind, and no interval row
        Preference size = fragment.findPreference(activity.getString(R.string.pref_clean_alert_size_key));
        assertEquals(activity.getString(R.string.pref_app_cleaner_cn_never_remind), size.getSummary());
        assertNull(fragment.findPreference(activity.getString(R.string.pref_clean_alert_time_key)));

        size.performClick();
        CacheSizeLimit chosen = CacheSizeLimit.Companion.getOptionsForStorage()[1];
        // each size choice reads "Over <size>"
        ListView sizes = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(activity.getString(R.string.pref_app_cleaner_cn_remind, chosen.getLabel()),
                sizes.getAdapter().getItem(1).toString());
        choose(1);
        assertEquals(chosen, AppCleanCnSettings.getInstance(activity).getWechatTimedAutoScanNotifySize());
        assertEquals(activity.getString(R.string.pref_app_cleaner_cn_remind, chosen.getLabel()), size.getSummary());

        Preference time = fragment.findPreference(activity.getString(R.string.pref_clean_alert_time_key));
        assertNotNull(time);
        time.performClick();
        choose(2);

        assertEquals(CleanInterval.SEVEN_DAYS,
                AppCleanCnSettings.getInstance(activity).getWechatAutoScanTimeInterval());
        assertEquals(CleanInterval.SEVEN_DAYS.getLabel(), time.getSummary());
        controller.pause().stop().destroy();
    }

    private static void choose(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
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
