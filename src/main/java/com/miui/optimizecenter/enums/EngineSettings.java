/*
 * Maps each scan-engine choice to an integer resource so a stored preference value converts back
 * to a constant; fromValue resolves every constant's resource on each call and falls back to
 * getDefault when none match.
 */
package com.miui.optimizecenter.enums;

import android.content.res.Resources;

import com.alterel.sdk.R;

public enum EngineSettings {
    BY_CM(R.integer.pref_val_scan_by_cm),
    BY_TENCENT(R.integer.pref_val_scan_by_tencent),

    ;

    private static final int DEFAULT = R.integer.pref_val_scan_by_cm;
    private int mValueId;

    EngineSettings(int valueId) {
        mValueId = valueId;
    }

    public int getValue(Resources res) {
        return res.getInteger(mValueId);
    }

    public static EngineSettings fromValue(Resources res, int value) {
        for (EngineSettings type : values()) {
            if (value == type.getValue(res)) {
                return type;
            }
        }

        return getDefault(res);
    }

    public static EngineSettings getDefault(Resources res) {
        for (EngineSettings type : values()) {
            if (type.getValue(res) == res.getInteger(DEFAULT)) {
                return type;
            }
        }

        // Reached only if no constant's resource resolves to the same integer as DEFAULT.
        return null;
    }
}
