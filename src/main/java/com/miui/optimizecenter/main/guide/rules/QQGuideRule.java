/*
 * Guide rule that offers a QQ cleanup dialog. The overridden methods supply its tag, texts and
 * launch intent, and isMatch decides whether the dialog is due. The intent opens
 * AppCleanerActivity with a QQ-specific action and an entry-way extra. isMatch needs two things:
 * more than seven days since the last showing, and a planned QQ item size above 3,000,000,000
 * bytes.
 */
package com.miui.optimizecenter.main.guide.rules;

import guide.GuideManager;

import com.miui.alterel.R;

import android.content.Intent;

import androidx.annotation.Keep;

import app.settings2.CleanSettings;

import com.miui.optimizecenter.appcleaner.AppCleanerActivity;

@Keep
public class QQGuideRule extends GuideManager.GuideRules {
    /**
     * Limit in decimal gigabytes. It is inserted into the message text and scaled to bytes in
     * isMatch.
     */
    private static final int QQ_STORAGE_LIMIT_SIZE = 3;

    public QQGuideRule(GuideManager guideManager) {
        super(guideManager);
    }

    @Override
    public String getTag() {
        return "guide_qq";
    }

    @Override
    public Intent getActionIntent() {
        Intent intent = new Intent(getActivity(), AppCleanerActivity.class);
        intent.setAction("miui.intent.action.GARBAGE_SELMEVIO_QQ");
        intent.putExtra("enterWay", "clean_result_dialog");
        return intent;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.guide_wechat_dialog_title);
    }

    @Override
    public String getMsg() {
        return getResources().getString(R.string.guide_qq_dialog_message, QQ_STORAGE_LIMIT_SIZE);
    }

    @Override
    public String getOkMsg() {
        return getResources().getString(R.string.guide_app_clean_dialog_positive);
    }

    @Override
    public String getCancelMsg() {
        return getResources().getString(R.string.guide_dialog_negative);
    }

    @Override
    public boolean isMatch() {
        long currentTime = System.currentTimeMillis();
        long guideInterval = currentTime - getLastShowTime();
        // 7 * 24 * 60 * 60 * 1000L is 604,800,000 ms. In the size limit, 3 * 1000 * 1000 is still
        // int, and the trailing L makes the last multiply long, since 3,000,000,000 exceeds int
        // range.
        return guideInterval > 7 * 24 * 60 * 60 * 1000L && CleanSettings.getInstance(getActivity()).getPlannedQqItemSize() > QQ_STORAGE_LIMIT_SIZE * 1000 * 1000 * 1000L;
    }
}
