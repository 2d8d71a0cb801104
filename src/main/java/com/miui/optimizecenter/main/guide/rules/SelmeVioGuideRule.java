/*
 * Guide rule that points to deep clean when the data partition runs low on free space. The launch
 * intent is an implicit one carrying the deep-clean action and an entry-way extra, and it is
 * rebuilt on each call. isMatch has no time-gap check. It only compares the free bytes on the data
 * directory against 2,000,000,000.
 */
package com.miui.optimizecenter.main.guide.rules;

import guide.GuideManager;

import com.miui.alterel.R;

import android.content.Intent;
import android.os.Environment;

import androidx.annotation.Keep;

import app.util2.StorageHelper;

@Keep
public class SelmeVioGuideRule extends GuideManager.GuideRules {
    private static final String ACTION_DEEP_CLEAN = "miui.intent.action.GARBAGE_SELMEVIO";

    /**
     * Free-space limit in decimal gigabytes, shown in the message and scaled to bytes in isMatch.
     */
    private static final int STORAGE_LIMIT_SIZE = 2;

    public SelmeVioGuideRule(GuideManager guideManager) {
        super(guideManager);
    }

    @Override
    public String getTag() {
        return "guide_selmevio";
    }

    @Override
    public Intent getActionIntent() {
        Intent intent = new Intent(ACTION_DEEP_CLEAN);
        intent.putExtra("enter_homepage_way", "low_memory_main_guide");
        return intent;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.guide_deep_clean_dialog_title);
    }

    @Override
    public String getMsg() {
        return getResources().getString(R.string.guide_deep_clean_dialog_message, STORAGE_LIMIT_SIZE);
    }

    @Override
    public String getOkMsg() {
        return getResources().getString(R.string.guide_deep_clean_dialog_positive);
    }

    @Override
    public String getCancelMsg() {
        return getResources().getString(R.string.guide_deep_clean_dialog_negative);
    }

    @Override
    public boolean isMatch() {
        // Example: 1,500,000,000 free bytes is below 2,000,000,000, so the guide matches, however
        // recently it was shown.
        return StorageHelper.getPathStorageInfo(Environment.getDataDirectory().getPath()).free
                < STORAGE_LIMIT_SIZE * 1000 * 1000 * 1000L;
    }
}
