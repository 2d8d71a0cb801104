package com.miui.optimizecenter.enums;

import android.content.res.Resources;

import com.alterel.sdk.R;

/**
 * Alert intervals for the garbage check, in days. Each constant holds the integer resource of its stored value.
 */
public enum GarbageCleanupTimes {
    DAILY(R.integer.pref_val_garbage_cleanup_time_daily),
    THREE_DAYS(R.integer.pref_val_garbage_cleanup_time_three_days),
    SEVEN_DAYS(R.integer.pref_val_garbage_cleanup_time_seven_days);

    private static final int DEFAULT = R.integer.pref_val_garbage_cleanup_time_three_days;
    private int mValueId;

    GarbageCleanupTimes(int valueId) {
        mValueId = valueId;
    }

    public int getValue(Resources res) {
        return res.getInteger(mValueId);
    }

    /**
     * An unknown stored value falls back to the default.
     */
    public static GarbageCleanupTimes fromValue(Resources res, int value) {
        for (GarbageCleanupTimes type : values()) {
            if (value == type.getValue(res)) {
                return type;
            }
        }

        return getDefault(res);
    }

    public static GarbageCleanupTimes getDefault(Resources res) {
        for (GarbageCleanupTimes type : values()) {
            if (type.getValue(res) == res.getInteger(DEFAULT)) {
                return type;
            }
        }

        return null;
    }
}
