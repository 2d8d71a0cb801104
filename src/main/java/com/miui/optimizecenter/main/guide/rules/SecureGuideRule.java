/*
 * Guide rule that suggests the security center's auto-optimize when the stored security score is
 * low. getActionIntent builds its intent once and caches it in mRuleIntent, so repeated calls
 * return the same object. isMatch requires that intent, more than a day since the last showing,
 * and a score below 80. The score is read from secure settings with a default of 100.
 */
package com.miui.optimizecenter.main.guide.rules;

import guide.GuideManager;

import com.miui.alterel.R;

import android.content.Intent;

import androidx.annotation.Keep;

import app.settings.SecureSettings;

@Keep
public class SecureGuideRule extends GuideManager.GuideRules {
    /**
     * Score below which the guide shows; the same value is inserted into the dialog message.
     */
    private static final int GUIDE_SCORE_EDGE_VALUE = 80;
    /**
     * Fallback when the score key is absent. It sits above the edge value, so a missing score does
     * not trigger the guide.
     */
    private static final int GUIDE_SCORE_DEFAULT_VALUE = 100;
    private Intent mRuleIntent = null;

    public SecureGuideRule(GuideManager guideManager) {
        super(guideManager);
    }

    @Override
    public String getTag() {
        return "guide_secure";
    }

    @Override
    public Intent getActionIntent() {
        // Lazily built and kept, so flags and extras are set only on the first call.
        if (mRuleIntent == null) {
            mRuleIntent = new Intent("miui.intent.action.SECURITY_CENTER");
            mRuleIntent.setPackage("com.miui.securitycenter");
            mRuleIntent.putExtra("extra_auto_optimize", true);
            mRuleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return mRuleIntent;
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.guide_secure_dialog_title);
    }

    @Override
    public String getMsg() {
        return getResources().getString(R.string.guide_secure_dialog_message, GUIDE_SCORE_EDGE_VALUE);
    }

    @Override
    public String getOkMsg() {
        return getResources().getString(R.string.guide_secure_dialog_positive);
    }

    @Override
    public String getCancelMsg() {
        return getResources().getString(R.string.guide_secure_dialog_negative);
    }

    @Override
    public boolean isMatch() {
        if (getActionIntent() == null) {
            return false;
        } else if (System.currentTimeMillis() - getLastShowTime() <= 24 * 60 * 60 * 1000) {
            return false;
        } else {
            return getSecurityScore() < GUIDE_SCORE_EDGE_VALUE;
        }
    }

    private int getSecurityScore() {
        return SecureSettings.getIntOrDefault(getActivity().getContentResolver(), "key_score_in_security", GUIDE_SCORE_DEFAULT_VALUE);
    }
}
