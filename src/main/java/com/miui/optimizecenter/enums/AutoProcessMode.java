/*
 * Maps three auto-processing modes to integers defined in resources, so stored preference values
 * are resolved at runtime through Resources rather than held as constants. fromValue turns a
 * stored integer back into a mode and falls back to getDefault, which picks the constant whose
 * resolved value equals the default resource integer.
 */
package com.miui.optimizecenter.enums;

import android.content.res.Resources;

import com.miui.alterel.R;

public enum AutoProcessMode {
    ONLY_ALERT(R.integer.pref_val_only_alert),
    ONLY_CLEAN(R.integer.pref_val_only_clean),
    ALERT_CLEAN(R.integer.pref_val_alert_clean);

    private int mValueId;

    private AutoProcessMode(int valueId) {
        mValueId = valueId;
    }

    public int getValue(Resources res) {
        return res.getInteger(mValueId);
    }

    /**
     * Scans values() in declaration order; an integer matching no constant yields the default mode
     * instead of null.
     */
    public static AutoProcessMode fromValue(Resources res, int value) {
        AutoProcessMode ret = null;
        for (AutoProcessMode mode: AutoProcessMode.values()) {
            if (value == mode.getValue(res)) {
                ret = mode;
                break;
            }
        }
        if (ret == null) {
            ret = getDefault(res);
        }
        return ret;
    }

    private static final int DEFAULT = R.integer.pref_val_only_alert;
    /**
     * 获取默认配置
     */
    public static AutoProcessMode getDefault(Resources res) {
        AutoProcessMode ret = null;
        for (AutoProcessMode mode: AutoProcessMode.values()) {
            if (mode.getValue(res) ==  res.getInteger(DEFAULT)) {
                ret = mode;
                break;
            }
        }
        return ret;
    }
}
