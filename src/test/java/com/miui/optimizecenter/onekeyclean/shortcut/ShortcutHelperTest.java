package com.miui.optimizecenter.onekeyclean.shortcut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.miui.alterel.R;
import com.miui.optimizecenter.timed.TestJobs;
import com.miui.optimizecenter.videoclean.VideoCleanSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutHelperTest {
    private static final String VIDEO = "com.miui.alterel:string/video_clean";

    private static ShortcutInfo pinned(Application app, String id) {
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (info.getId().equals(id)) return info;
        }
        return null;
    }

    private static CheckBoxPreference shortcutSwitch(VideoCleanSettingsActivity activity) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return fragment.findPreference(activity.getString(R.string.video_clean_settings_auto_clean));
    }

    @Test
    public void videoShortcutIsCreatedAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // video clean settings: the shortcut switch pins the video-clean shortcut
        VideoCleanSettingsActivity activity = Robolectric.buildActivity(VideoCleanSettingsActivity.class).setup().get();
        shortcutSwitch(activity).performClick();
        TestJobs.await(() -> pinned(app, VIDEO) != null);
        assertEquals("com.miui.cleaner.action.GARBAGE_VIDEO_CLEAN", pinned(app, VIDEO).getIntent().getAction());
        assertEquals(app.getString(R.string.video_clean), pinned(app, VIDEO).getShortLabel().toString());

        // a new start shows it on; off asks the home screen to remove it
        VideoCleanSettingsActivity again = Robolectric.buildActivity(VideoCleanSettingsActivity.class).setup().get();
        CheckBoxPreference box = shortcutSwitch(again);
        TestJobs.await(box::isChecked);
        box.performClick();
        TestJobs.await(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        Intent remove = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.miui.home.launcher.action.UNINSTALL_SHORTCUT", remove.getAction());
        assertEquals("com.miui.home", remove.getPackage());
        assertEquals(VIDEO, remove.getStringExtra("shortcut_id"));

    }
}
