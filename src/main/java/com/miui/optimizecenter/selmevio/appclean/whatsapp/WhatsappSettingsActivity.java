/*
 * Hosts WASettingsFragment full-screen in android.R.id.content, with the shared action bar
 * background.
 */
package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseActivity;
import com.miui.optimizecenter.ui.UiUtils;

public class WhatsappSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setActionBarBackground(this);
        // After recreation, the fragment manager restores the fragment, so it is added only on a
        // first start to avoid a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, new WASettingsFragment());
            transaction.commit();
        }
    }

    @Override
    protected boolean needChangePadding() {
        return false;
    }
}
