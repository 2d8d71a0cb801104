/*
 * Hosts the app-clean settings screen. On first creation it adds an AppCleanSettingsFragment to
 * the content view and passes along the scan type from the launching intent. It re-applies
 * action-bar close styling after creation, on configuration changes and on multi-window changes.
 * That styling depends on isQ18NonFloatingState and applies only where DeviceUtils.isLhasaDevice
 * returns true.
 */
package com.miui.optimizecenter.appcleaner;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.miui.alterel.R;
import com.miui.optimizecenter.common.base.BaseActivity;

import miuix.appcompat.app.ActionBar;

import app.util2.DeviceUtils;

public class AppCleanSettingsActivity extends BaseActivity {
    /**
     * Equals the literal key that onCreate reads from the intent and writes into the fragment's
     * arguments.
     */
    public static final String SCAN_TYPE = "scan_type";

    private void applyQ18FloatingCloseIndicator() {
        ActionBar supportActionBar = getAppCompatActionBar();
        // With no action bar, or when the device check fails, the bar is left unchanged.
        if (supportActionBar == null || !DeviceUtils.isLhasaDevice()) {
            return;
        }
        // Outside the non-floating state, the close-preview drawable and customized close color
        // are passed to the bar. Inside it, null and the disabled color are passed instead.
        if (!isQ18NonFloatingState()) {
            supportActionBar.E(R.drawable.ic_app_clean_info_timed_close_preview);
            supportActionBar.C(ContextCompat.getColor(this, R.color.app_clean_info_timed_settings_customized_close_color));
            return;
        }
        supportActionBar.F(null);
        supportActionBar.C(ContextCompat.getColor(this, R.color.app_clean_info_timed_status_none_disable));
    }

    @Override
    protected void configChange(Configuration newConfig) {
        super.configChange(newConfig);
        applyQ18FloatingCloseIndicator();
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new AppCleanSettingsFragment();
            Bundle args = new Bundle();
            // A missing extra defaults to 8192, the same value AppCleanCnSettings maps to the app
            // engine key.
            args.putInt("scan_type", getIntent().getIntExtra("scan_type", 8192));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, @NonNull Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        applyQ18FloatingCloseIndicator();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyQ18FloatingCloseIndicator();
    }

    @Override
    protected boolean shouldApplyQ18ActionBarMediumTitle() {
        // Ties the medium-title choice to the same state that selects the close styling.
        return isQ18NonFloatingState();
    }
}
