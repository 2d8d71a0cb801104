/*
 * Picks the usage-stats implementation by platform level: the Lollipop provider from API 21, the
 * legacy one below it. Both are singletons, so repeated calls return the same object.
 */
package app.usage;

import android.content.Context;
import android.os.Build;

import java.util.Map;

public abstract class UsageStatsProvider {
    public static UsageStatsProvider getInstance(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return UsageStatsApi21Provider.getInstance(context);
        }
        return UsageStatsLegacyProvider.getInstance(context);
    }

    /**
     * @return key: package name, value: time when last used
     */
    public abstract Map<String, Long> getLastUsedTimes();
}
