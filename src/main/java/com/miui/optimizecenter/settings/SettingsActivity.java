/*
 * Hosts the clean settings screen. It takes an optional title from the extra_settings_title string
 * extra and sets the action bar background. It then places SettingsFragement over the whole
 * content area.
 */
package com.miui.optimizecenter.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseActivity;
import com.miui.optimizecenter.ui.UiUtils;

public class SettingsActivity extends BaseActivity {

    private static final String TAG = "SettingsActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("extra_settings_title");
            // A missing or empty title leaves the activity's default title in place.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        }
        UiUtils.setActionBarBackground(this);

        // After a recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction mFragementManager = getSupportFragmentManager().beginTransaction();
            mFragementManager.add(android.R.id.content, new SettingsFragement());
            mFragementManager.commit();
        }
    }

    @Override
    protected boolean needChangePadding() {
        // Returns false for the BaseActivity needChangePadding hook.
        return false;
    }
}
