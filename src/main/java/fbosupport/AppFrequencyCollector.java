package fbosupport;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.miui.optimizecenter.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed third-party apps the user has used over the last 30 days, most used (longest in
 * the foreground) first.
 */
public class AppFrequencyCollector {
    private static final long PERIOD = 30L * 24 * 60 * 60 * 1000;

    public List<String> getFrequentApps() {
        Context context = Application.getInstance();
        List<String> result = new ArrayList<>();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        Map<String, UsageStats> stats = usm.queryAndAggregateUsageStats(now - PERIOD, now);
        if (stats == null) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        final Map<String, Long> usedTimes = new HashMap<>();
        for (Map.Entry<String, UsageStats> entry : stats.entrySet()) {
            long used = entry.getValue().getTotalTimeInForeground();
            if (used <= 0) {
                continue;
            }
            try {
                ApplicationInfo info = pm.getApplicationInfo(entry.getKey(), 0);
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            usedTimes.put(entry.getKey(), used);
            result.add(entry.getKey());
        }
        Collections.sort(result, (lhs, rhs) -> Long.compare(usedTimes.get(rhs), usedTimes.get(lhs)));
        return result;
    }
}
