/*
 * Builds last-used times on older platforms. It calls the hidden
 * ActivityManager.getAllPackageUsageStats by reflection, then reduces each package's per-component
 * resume times to a single value keyed by package name. The provider is a singleton built from the
 * application context.
 */
package app.usage;

import android.app.ActivityManager;
import android.content.Context;

import com.miui.optimizecenter.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsageStatsLegacyProvider extends UsageStatsProvider {
  /**
   * Sorts entries newest first, so index 0 always holds the latest resume time.
   */
  private static final Comparator<Map.Entry<String, Long>> entryComparator = new UsageTimeComparator();

  private static UsageStatsLegacyProvider instance;

  private ActivityManager activityManager;

  private UsageStatsLegacyProvider(Context context) {
    activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
  }

  public static synchronized UsageStatsLegacyProvider getInstance(Context context) {
    if (instance == null) {
      instance = new UsageStatsLegacyProvider(context.getApplicationContext());
    }
    return instance;
  }

  @Override
  public Map<String, Long> getLastUsedTimes() {
    Field packageStatsComponentResumeTimes = null;
    Field packageStatsPackageName = null;

    Map<String, Long> lastTimes = new HashMap<>();
    try {
      final String getAllPackageUsageStatsMethodName = "getAllPackageUsageStats";
      Object[] stats = (Object[]) ReflectUtils.invokeMethodTyped(activityManager, Object[].class, getAllPackageUsageStatsMethodName, null, new Object[0]);
      if (stats != null) {
        for (Object packageStats : stats) {
          // The two Field objects are resolved from the first element's class and reused for the
          // rest.
          if (packageStatsComponentResumeTimes == null) {
            packageStatsComponentResumeTimes = packageStats.getClass().getField("componentResumeTimes");
          }
          if (packageStatsPackageName == null) {
            packageStatsPackageName = packageStats.getClass().getField("packageName");
          }
          Map<String, Long> componentResumeTimes = (Map<String, Long>) packageStatsComponentResumeTimes.get(packageStats);
          if (componentResumeTimes != null) {
            // With two or more components, the sorted list gives the latest time; for example,
            // {A:100, B:300} stores 300.
            if (componentResumeTimes.size() >= 2) {
              List<Map.Entry<String, Long>> componentResumeTimesList = new ArrayList<>(componentResumeTimes.entrySet());
              java.util.Collections.sort(componentResumeTimesList, entryComparator);
              Long lastTime = componentResumeTimesList.get(0).getValue();
              lastTimes.put((String) packageStatsPackageName.get(packageStats), lastTime);
            } else {
              // With one component its time is stored, and an empty map stores nothing for the
              // package.
              for (String activityName : componentResumeTimes.keySet()) {
                Long lastTime = componentResumeTimes.get(activityName);
                lastTimes.put((String) packageStatsPackageName.get(packageStats), lastTime);
              }
            }
          } else {
            // A null resume-time map records -1 for the package.
            lastTimes.put((String) packageStatsPackageName.get(packageStats), -1L);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return lastTimes;
  }
}
