/*
 * Hosts the settings screen. It supplies a SettingsFragement for the content area on first
 * creation, and it keeps the action bar in step with isQ18NonFloatingState. The action-bar
 * adjustment runs after creation, on each configuration change and on each multi-window switch. On
 * destroy it empties the content container.
 */
package com.miui.optimizecenter.settings

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.miui.optimizecenter.R
import com.miui.optimizecenter.common.base.BaseActivity
import ui.ActivityHelper
import miuix.appcompat.app.ActionBar
import app.util2.DeviceUtils

class SettingsActivity : BaseActivity() {
    override fun needChangePadding(): Boolean {
        return false
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        Log.i(TAG, "onCreate")
        ActivityHelper.hideActionBarIcon(this)
        // The fragment chain runs only when bundle is null, so it runs on a fresh creation and not
        // on a restore from saved state.
        if (bundle == null) {
            supportFragmentManager.p()
                .b(android.R.id.content, SettingsFragement())
                .j()
        }
    }

    override fun configChange(configuration: Configuration) {
        super.configChange(configuration)
        applyQ18FloatingCloseIndicator()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, configuration: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, configuration)
        applyQ18FloatingCloseIndicator()
    }

    override fun onPostCreate(bundle: Bundle?) {
        super.onPostCreate(bundle)
        applyQ18FloatingCloseIndicator()
    }

    override fun shouldApplyQ18ActionBarMediumTitle(): Boolean {
        // Uses the same isQ18NonFloatingState flag that applyQ18FloatingCloseIndicator tests, so
        // the title and the indicator change together.
        return isQ18NonFloatingState
    }

    private fun applyQ18FloatingCloseIndicator() {
        val appCompatActionBar: ActionBar? = appCompatActionBar
        // Nothing changes when there is no action bar or when isLhasaDevice is false.
        if (appCompatActionBar == null || !DeviceUtils.isLhasaDevice()) {
            return
        }
        // The floating state sets abc_ic_clear_material with window_bg_color. The non-floating
        // state instead passes null to F and uses windowBackground.
        if (!isQ18NonFloatingState) {
            appCompatActionBar.E(R.drawable.abc_ic_clear_material)
            appCompatActionBar.C(ContextCompat.c(this, R.color.window_bg_color))
            return
        }
        appCompatActionBar.F(null)
        appCompatActionBar.C(ContextCompat.c(this, R.color.windowBackground))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The decor view and the content view are both null-checked; if either is missing, nothing
        // is removed.
        val decorView = window?.decorView
        if (decorView != null) {
            val findViewById =
                decorView.findViewById<ViewGroup>(android.R.id.content)
            if (findViewById != null) {
                findViewById.removeAllViews()
            }
        }
    }

    companion object {
        private const val TAG = "SettingsActivity"
    }
}
