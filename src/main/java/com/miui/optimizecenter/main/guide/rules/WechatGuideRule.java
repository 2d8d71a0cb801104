/*
 * Guide rule that offers a WeChat cleanup dialog. The overridden methods supply its tag, texts and
 * launch intent, and isMatch decides whether it is due. The intent opens AppCleanerActivity with a
 * WeChat-specific action and an entry-way extra. isMatch needs two things: more than seven days
 * since the last showing, and a planned WeChat item size above 3,000,000,000 bytes.
 */
package com.miui.optimizecenter.main.guide.rules;

import guide.GuideManager;

import com.miui.alterel.R;

import android.content.Intent;

import androidx.annotation.Keep;

import app.settings2.CleanSettings;

import com.miui.optimizecenter.appcleaner.AppCleanerActivity;

@Keep
public class WechatGuideRule extends GuideManager.GuideRules {
    /**
     * Limit in decimal gigabytes, inserted into the message and scaled to bytes in isMatch.
     */
    private static final int WECHAT_STORAGE_LIMIT_SIZE = 3;

    public WechatGuideRule(GuideManager guideManager) {
        super(guideManager);
    }

    @Override
    public String getTag() {
        return "guide_wechat";
    }

    @Override
    public Intent getActionIntent() {
        Intent intent = new Intent(getActivity(), AppCleanerActivity.class);
        intent.setAction("miui.intent.action.GARBAGE_SELMEVIO_WECHAT");
        intent.putExtra("enterWay", "clean_result_dialog");
        return intent;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.guide_wechat_dialog_title);
    }

    @Override
    public String getMsg() {
        return getResources().getString(R.string.guide_wechat_dialog_message, WECHAT_STORAGE_LIMIT_SIZE);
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
        // The interval is 604,800,000 ms. The trailing L makes the final multiply long, because
        // 3,000,000,000 would overflow int.
        return guideInterval > 7 * 24 * 60 * 60 * 1000L && CleanSettings.getInstance(getActivity()).getPlannedWeChatItemSize() > WECHAT_STORAGE_LIMIT_SIZE * 1000 * 1000 * 1000L;
    }
}
