/*
 * Connects the main screen's action bar to the activity: back goes to the activity's normal back
 * handling, and settings records a count event, then opens SettingsActivity.
 */
package com.miui.optimizecenter;

import android.content.Intent;

import com.miui.cleaner.widget.ActionBar;
import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.settings.SettingsActivity;

class MainActionBarListener implements ActionBar.ActionBarListener {
    final MainActivity activity;

    MainActionBarListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onBackClicked() {
        // Uses the activity's own back handling, so the bar acts like the system back key.
        activity.onBackPressed();
    }

    @Override
    public void onSettingsClicked() {
        // Recorded before the launch, so the count still grows if starting the activity fails.
        AlteRelStatHelper.recordCountEvent("main", "settings_click");

        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }
}
