/*
 * Ties each large-file sort option to an integer resource, letting a saved preference integer be
 * mapped back; every lookup reads values through Resources.getInteger rather than caching them.
 */
package com.miui.optimizecenter.enums;

import android.content.res.Resources;

import com.alterel.sdk.R;

public enum LargeFileSortType {
    SIZE(R.integer.pref_val_large_file_sort_by_size),
    NAME(R.integer.pref_val_large_file_sort_by_name);

    private static final int DEFAULT = R.integer.pref_val_large_file_sort_by_size;
    private int mValueId;

    LargeFileSortType(int valueId) {
        mValueId = valueId;
    }

    public int getValue(Resources res) {
        return res.getInteger(mValueId);
    }

    public static LargeFileSortType fromValue(Resources res, int value) {
        for (LargeFileSortType type : values()) {
            if (value == type.getValue(res)) {
                return type;
            }
        }

        // An unmatched value maps to the default, which is itself null only when DEFAULT matches
        // no constant.
        return getDefault(res);
    }

    public static LargeFileSortType getDefault(Resources res) {
        for (LargeFileSortType type : values()) {
            if (res.getInteger(DEFAULT) == type.getValue(res)) {
                return type;
            }
        }
        return null;
    }
}
