/*
 * Picks a per-package last-use-time loader by SDK level: the usagestats-based one from LOLLIPOP
 * up, the ActivityManager-based one below. Each returns its own process-wide singleton.
 */
package com.miui.support.usage;

import android.content.Context;
import android.os.Build;

import java.util.Map;

public abstract class PkgUsageStatsCompat {

    public static PkgUsageStatsCompat getInstance(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PkgUsageStats_gte21.getInstance(context);
        } else {
            return PkgUsageStats_lte19.getInstance(context);
        }
    }

    public abstract Map<String, Long> loadAllPackageUsageStats();
}
