/*
 * Decides when to offer a virus-scan guide and supplies its texts and an intent for the anti-virus
 * screen. isMatch needs three conditions at once: a security score read from secure settings, the
 * time since the inherited last show time, and the time since a last-scan date, also read from
 * secure settings. Both settings are read again on every isMatch call.
 */
package com.miui.optimizecenter.main.guide.rules;

import android.content.Intent;

import androidx.annotation.Keep;

import com.miui.alterel.R;
import guide.GuideManager;

import app.settings.SecureSettings;

@Keep
public class VirusGuideRule extends GuideManager.GuideRules {

    /**
     * isMatch needs a score strictly above this, so a score of exactly 80 does not match.
     */
    private static final int GUIDE_SCORE_EDGE_VALUE = 80;
    /**
     * Used when the score key is absent, so a missing score counts as 100 and passes the score
     * check.
     */
    private static final int GUIDE_SCORE_DEFAULT_VALUE = 100;

    public VirusGuideRule(GuideManager guideManager) {
        super(guideManager);
    }

    private long getVirusLastUseTime() {
        // Defaulting to the current time makes a missing scan date look only milliseconds old, so
        // the one-day check in isMatch fails and the rule does not match.
        long defaultValue = System.currentTimeMillis();
        return SecureSettings.getLongOrDefault(getActivity().getContentResolver(), "key_latest_virus_scan_date", defaultValue);
    }

    private int getSecurityScore() {
        return SecureSettings.getIntOrDefault(getActivity().getContentResolver(), "key_score_in_security", GUIDE_SCORE_DEFAULT_VALUE);
    }

    @Override
    public Intent getActionIntent() {
        Intent intent = new Intent("miui.intent.action.ANTI_VIRUS");
        // CLEAR_TOP closes any activities above an existing anti-virus activity in the task
        // instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public String getCancelMsg() {
        return getResources().getString(R.string.guide_virus_dialog_negative);
    }

    @Override
    public String getMsg() {
        return getResources().getString(R.string.guide_virus_dialog_message);
    }

    @Override
    public String getOkMsg() {
        return getResources().getString(R.string.guide_virus_dialog_positive);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.guide_virus_dialog_title);
    }

    @Override
    public boolean isMatch() {
        // Each clause reads the clock separately; both gaps must exceed 86,400,000 ms (one day),
        // and the score check runs first, short-circuiting the rest.
        return getSecurityScore() > GUIDE_SCORE_EDGE_VALUE
                && System.currentTimeMillis() - getLastShowTime() > 24 * 60 * 60 * 1000L
                && System.currentTimeMillis() - getVirusLastUseTime() > 24 * 60 * 60 * 1000L;
    }

    @Override
    public String getTag() {
        return "guide_virus";
    }
}
