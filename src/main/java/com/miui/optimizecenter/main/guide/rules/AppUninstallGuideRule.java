/*
 * Supplies the strings, action intent, tag and match test for a low-storage guide that leads to
 * the app-uninstall screen. getResources, getActivity and getLastShowTime are inherited from
 * GuideManager.GuideRules, and isMatch reads storage figures fresh on each call.
 */
package com.miui.optimizecenter.main.guide.rules;

import android.content.Intent;

import androidx.annotation.Keep;

import com.miui.alterel.R;
import guide.GuideManager;
import app.util2.StorageHelper;

import java.text.NumberFormat;

@Keep
public class AppUninstallGuideRule extends GuideManager.GuideRules {

    /**
     * Formatted by getMsg as a percentage, so 0.9f renders as "90%" in an English locale.
     */
    private static final float PERCENT = 0.9f;

    public AppUninstallGuideRule(GuideManager guideManager) {
        super(guideManager);
    }

    @Override
    public Intent getActionIntent() {
        return new Intent("miui.intent.action.GARBAGE_UNINSTALL_APPS");
    }

    @Override
    public String getCancelMsg() {
        return getResources().getString(R.string.tips_low_storage_dialog_cancel);
    }

    @Override
    public String getMsg() {
        return getResources().getString(R.string.tips_low_storage_dialog_msg_storage_new,
                NumberFormat.getPercentInstance().format(PERCENT));
    }

    @Override
    public String getOkMsg() {
        return getResources().getString(R.string.tips_low_storage_dialog_ok);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.tips_low_storage_dialog_title);
    }

    @Override
    public boolean isMatch() {
        // Worked numbers: 7 * 24 * 60 * 60 * 1000L is 604,800,000 ms, and with 64 GB total the
        // free space must drop below 6.4 GB before the rule matches.
        StorageHelper.StorageInfo si = StorageHelper.getStorageInfo(getActivity());
        // at most once a week, and only when less than 10% of the storage is free
        return System.currentTimeMillis() - getLastShowTime() > 7 * 24 * 60 * 60 * 1000L
                && si.free < si.total * 0.1f;
    }

    @Override
    public String getTag() {
        // Differs from the virus rule's "guide_virus", so each rule is identified by its own tag.
        return "guide_uninstall";
    }
}
