package com.miui.optimizecenter.enums;

import android.content.res.Resources;

import com.alterel.sdk.R;

/**
 * Alert thresholds for the garbage size, in MB. Each constant holds the integer resource of its stored value.
 */
public enum GarbageCleanupSize {
    M100(R.integer.pref_val_garbage_cleanup_size_100m),
    M300(R.integer.pref_val_garbage_cleanup_size_300m),
    M500(R.integer.pref_val_garbage_cleanup_size_500m),
    M1000(R.integer.pref_val_garbage_cleanup_size_1000m);

    private static final int DEFAULT = R.integer.pref_val_garbage_cleanup_size_500m;
    private int mValueId;

    GarbageCleanupSize(int valueId) {
        mValueId = valueId;
    }

    public int getValue(Resources res) {
        return res.getInteger(mValueId);
    }

    /**
     * An unknown stored value falls back to the default.
     */
    public static GarbageCleanupSize fromValue(Resources res, int value) {
        for (GarbageCleanupSize type : values()) {
            if (value == type.getValue(res)) {
                return type;
            }
        }

        return getDefault(res);
    }

    public static GarbageCleanupSize getDefault(Resources res) {
        for (GarbageCleanupSize type : values()) {
            if (type.getValue(res) == res.getInteger(DEFAULT)) {
                return type;
            }
        }

        return null;
    }
}
