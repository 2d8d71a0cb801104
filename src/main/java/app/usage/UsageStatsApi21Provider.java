/*
 * Serves app-usage data on Lollipop and later as a lazily created singleton. getUsageList and
 * getUsageEvents query UsageStatsManager directly through the application instance.
 * getLastUsedTimes calls queryUsageStats reflectively on the service object captured in the
 * constructor, and reads each returned record by reflection. Results are filtered to packages with
 * foreground time, and to events that move an app to the foreground or background.
 */
package app.usage;

import android.annotation.TargetApi;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.util.ReflectUtils;
import com.miui.optimizecenter.util.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsageStatsApi21Provider extends UsageStatsProvider {
  private static UsageStatsApi21Provider instance;

  /**
   * Captured once in the constructor, and used only by getLastUsedTimes.
   */
  private Object usageStatsService;

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
  private UsageStatsApi21Provider(Context context) {
    usageStatsService = context.getSystemService("usagestats");
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
  public synchronized static UsageStatsApi21Provider getInstance(Context context) {
    if (instance == null) {
      instance = new UsageStatsApi21Provider(context.getApplicationContext());
    }
    return instance;
  }

  @TargetApi(21)
  public ArrayList<UsageStats> getUsageList(long startTime, long endTime) {
    ArrayList<UsageStats> usageStatsList = new ArrayList();
    UsageStatsManager usm = (UsageStatsManager) Application.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
    // Stats are aggregated per package over the window, and only packages with a positive total
    // foreground time are kept and logged.
    Map<String, UsageStats> map = usm.queryAndAggregateUsageStats(startTime, endTime);
    for (Map.Entry entry : map.entrySet()) {
      UsageStats stats = (UsageStats) entry.getValue();
      if (stats.getTotalTimeInForeground() > 0) {
        usageStatsList.add(stats);
        Log.i("PkgUsageStats_gte21", " EventUtils-getUsageList()   stats:" + stats.getPackageName() + "   TotalTimeInForeground = " + stats.getTotalTimeInForeground());
      }
    }
    return usageStatsList;
  }

  @Override
  public Map<String, Long> getLastUsedTimes() {
    Map<String, Long> lastTimes = new HashMap<>();
    Calendar calendar = Calendar.getInstance();
    // The query window runs from one calendar month ago until now.
    calendar.add(Calendar.MONTH, -1);

    try {
      // With INTERVAL_BEST the service picks the bucket size, so one package can appear in several
      // records; the loop below keeps its latest time.
      List<Object> stats = (List) ReflectUtils.invokeMethodTyped(
          usageStatsService, List.class, "queryUsageStats",
          new Class[]{int.class, long.class, long.class},
          UsageStatsManager.INTERVAL_BEST,
          calendar.getTimeInMillis(), System.currentTimeMillis());

      if (null != stats && stats.size() > 0) {
        // Both getter methods are looked up once, on the first record's class, and reused for
        // every record.
        Class clazz = stats.get(0).getClass();
        Method getPackageName = clazz.getDeclaredMethod("getPackageName");
        Method getLastTimeUsed = clazz.getDeclaredMethod("getLastTimeUsed");
        getPackageName.setAccessible(true);
        for (Object object : stats) {
          String key = (String) getPackageName.invoke(object);
          Long oldTime = lastTimes.get(key);
          Long newTime = (Long) getLastTimeUsed.invoke(object);
          // For example, records for one package with last-used times 100, 250 and 200 leave 250.
          // An exception ends the loop, and whatever was collected so far is returned.
          if (null == oldTime || oldTime < newTime) {
            lastTimes.put(key, newTime);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return lastTimes;
  }


  @TargetApi(21)
  public ArrayList<UsageEvents.Event> getUsageEvents(long beginTime, long endTime) {
    ArrayList<UsageEvents.Event> processStatsList = new ArrayList();
    UsageStatsManager statsManager = (UsageStatsManager) Application.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);

    UsageEvents events = statsManager.queryEvents(beginTime, endTime);
    while (events.hasNextEvent()) {
      // A fresh Event is needed on each pass because getNextEvent fills the object it is given and
      // the list keeps references. Reusing one object would leave every entry holding the last
      // event.
      UsageEvents.Event e = new UsageEvents.Event();
      events.getNextEvent(e);
      if (e.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND || e.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
        LogUtils.log("PkgUsageStats_gte21", " EventUtils-getEventList()  " + e.getTimeStamp() + "   event:" + e.getClassName() + "   type = " + e.getEventType());
        processStatsList.add(e);
      }
    }
    return processStatsList;
  }
}
