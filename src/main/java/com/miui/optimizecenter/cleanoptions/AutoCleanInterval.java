/*
 * Turns a fixed set of day counts into auto-clean choices, and turns each choice into a localized
 * label. The recommended choice depends on the build type and the device's total storage. Any
 * stored day count that matches no constant maps back to the daily choice.
 */
package com.miui.optimizecenter.cleanoptions;

import android.content.res.Resources;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import app.util2.StorageHelper;
import com.miui.optimizecenter.util.SystemInfo;

public enum AutoCleanInterval {
    DAILY(1),
    THREE_DAYS(3),
    SEVEN_DAYS(7),
    FIFTH_DAYS(15),
    /**
     * Integer.MAX_VALUE stands in for "never", and fromDays matches it exactly.
     */
    NEVER(Integer.MAX_VALUE);

    private int days;

    AutoCleanInterval(int days) {
        this.days = days;
    }

    public static AutoCleanInterval getDefault() {
        return DAILY;
    }

    public static AutoCleanInterval getRecommended() {
        if (SystemInfo.isInternationalBuild()) {
            return getDefault();
        } else {
            // The threshold is decimal bytes, so a 256 GB device counts as 256,000,000,000. Such a
            // device gets three days, and smaller ones get daily.
            if (StorageHelper.getCachedTotalSize() >= 256000000000L) {
                return THREE_DAYS;
            } else {
                return getDefault();
            }
        }
    }

    public String getLabel() {
        Resources resources = Application.getInstance().getResources();
        // Daily has its own wording. Every other count uses the plural resource.
        if (days == DAILY.days) {
            return resources.getString(R.string.auto_clean_time_every_day);
        }
        // days is passed both as the plural quantity and as the format argument, so 7 picks the
        // "other" form and fills in 7.
        return resources.getQuantityString(R.plurals.every_x_day, days, days);
    }

    public int getDays() {
        return days;
    }

    public static AutoCleanInterval fromDays(int days) {
        switch (days) {
            case 1: return DAILY;
            case 3: return THREE_DAYS;
            case 7: return SEVEN_DAYS;
            case 15: return FIFTH_DAYS;
            case Integer.MAX_VALUE: return NEVER;
            // Unknown counts such as 2 or 0 fall back to DAILY and are not rejected.
            default: return DAILY;
        }
    }
}
