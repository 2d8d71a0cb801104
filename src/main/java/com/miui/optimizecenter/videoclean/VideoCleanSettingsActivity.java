/*
 * Shows VideoCleanPreferenceFragment in the content area, adding it only on first creation so a
 * recreated activity keeps its restored fragment. On devices where isLhasaDevice is true, it
 * reapplies the action bar's close indicator after post-create, multi-window changes and
 * configuration changes. Depending on isQ18NonFloatingState, it passes either the Q18 floating
 * drawable and indicator colour, or a null indicator with the second-level back colour.
 */
package com.miui.optimizecenter.videoclean;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.common.base.BaseActivity;

import miuix.appcompat.app.ActionBar;

import app.util2.DeviceUtils;

public class VideoCleanSettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VideoCleanPreferenceFragment()).commit();
        }
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    @Override
    protected boolean shouldApplyQ18ActionBarMediumTitle() {
        return isQ18NonFloatingState();
    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(inMultiWindowMode, newConfig);
        applyQ18FloatingCloseIndicator();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyQ18FloatingCloseIndicator();
    }

    @Override
    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);
        applyQ18FloatingCloseIndicator();
    }

    private void applyQ18FloatingCloseIndicator() {
        ActionBar actionBar = getAppCompatActionBar();
        // Nothing changes when there is no action bar or on other devices.
        if (actionBar == null || !DeviceUtils.isLhasaDevice()) {
            return;
        }
        if (!isQ18NonFloatingState()) {
            actionBar.E(R.drawable.ic_qi_18_floating_close);
            actionBar.C(ContextCompat.getColor(this,
                    R.color.q18_floating_indicator_color));
            return;
        }
        actionBar.F(null);
        actionBar.C(ContextCompat.getColor(this,
                R.color.second_level_back_color));
    }
}
