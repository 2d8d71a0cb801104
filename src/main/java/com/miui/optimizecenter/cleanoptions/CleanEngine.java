/*
 * Identifies two clean engines by explicit integer ids and maps those ids back to constants and
 * localized labels.
 */
package com.miui.optimizecenter.cleanoptions;

import android.content.res.Resources;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

public enum CleanEngine {
    BY_CM(0),
    /**
     * The ids are 0 and 2, not 0 and 1. Lookups therefore go through getId and not ordinal().
     */
    BY_MI(2);

    private static final CleanEngine DEFAULT = BY_CM;

    private final int id;

    CleanEngine(int id) {
        this.id = id;
    }


    /**
     * Searches all constants by id. An unknown id, such as 1, returns BY_CM.
     */
    public static CleanEngine fromId(int id) {
        for (CleanEngine engine: values()) {
            if (id == engine.getId()) {
                return engine;
            }
        }
        return DEFAULT;
    }

    public String getLabel() {
        Resources resources = Application.getInstance().getResources();
        // The switch uses the raw id, so a new constant needs its own case here or its label is
        // empty.
        switch (id) {
            case 2:
                return resources.getString(R.string.engine_mi);
            case 0:
                return resources.getString(R.string.engine_cm);
            default:
                return "";
        }
    }

    public int getId() {
        return id;
    }

    public static CleanEngine getDefault() {
        return DEFAULT;
    }
}
