package stat;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the results of the duplicate-file scans to the statistics layer.
 */
public class StatReporter {
    private static final StatReporter INSTANCE = new StatReporter();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    /**
     * One event per finished duplicate scan: where it ran, how many groups and bytes it found and
     * how long it took in milliseconds.
     */
    public void reportDfcScan(String from, int groupCount, long totalSize, long duration) {
        Map<String, String> properties = new HashMap<>();
        properties.put("from", from);
        properties.put("group_count", String.valueOf(groupCount));
        properties.put("total_size", String.valueOf(totalSize));
        properties.put("duration", String.valueOf(duration));
        AlteRelStatHelper.recordCountEvent("dfc", "dfc_scan", properties);
    }
}
