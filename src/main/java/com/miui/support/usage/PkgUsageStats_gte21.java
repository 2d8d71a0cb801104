/*
 * Builds a map from package name to last-used time from the usagestats system service for roughly
 * the past month, calling queryUsageStats by reflection. The singleton keeps the service obtained
 * from the application context. The load returns an empty map if the query fails or yields
 * nothing.
 */
package com.miui.support.usage;

import android.content.Context;

import com.miui.optimizecenter.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PkgUsageStats_gte21 extends PkgUsageStatsCompat {
    /**
     * Interval type passed to queryUsageStats; 4 matches UsageStatsManager.INTERVAL_BEST.
     */
    private static final int INTERVAL_BEST = 4;

    private Object mUsageStatsManager;

    private static PkgUsageStats_gte21 INST;

    private PkgUsageStats_gte21(Context context) {
        mUsageStatsManager = context.getSystemService("usagestats");
    }

    public synchronized static PkgUsageStats_gte21 getInstance(Context context) {
        if (INST == null) {
            INST = new PkgUsageStats_gte21(context.getApplicationContext());
        }
        return INST;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Map<String, Long> loadAllPackageUsageStats() {
        HashMap<String, Long> allPackageLastUseTime = new HashMap<String, Long>();
        /** 获取近一个月的app的最后使用时间 */
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        Class<?>[] argsType = new Class<?>[] {
                int.class, long.class, long.class
        };

        try {
            List<?> usageStatsList = ReflectUtils.invokeMethodTyped(mUsageStatsManager, List.class,
                    "queryUsageStats", argsType, INTERVAL_BEST, calendar.getTimeInMillis(), System.currentTimeMillis());
            if (usageStatsList != null && usageStatsList.size() > 0) {
                // The accessor methods are resolved once from the first element's class and reused
                // for every element, which assumes all entries share that class.
                Object element0 = usageStatsList.get(0);
                Class<? extends Object> packageStatClass = element0.getClass();
                Method getPackageName = packageStatClass.getDeclaredMethod("getPackageName");
                Method getLastTimeUsed = packageStatClass.getDeclaredMethod("getLastTimeUsed");
                getPackageName.setAccessible(true);
                for (Object usageStats : usageStatsList) {
                    String packageName = (String) getPackageName.invoke(usageStats);
                    Long recTime = allPackageLastUseTime.get(packageName);
                    Long time = (Long) getLastTimeUsed.invoke(usageStats);
                    // The same package can appear in several entries, so only the latest time is
                    // kept: entries of 100 then 250 for one package leave 250, and a later 180
                    // does not replace it.
                    if (recTime == null || recTime < time) {
                        allPackageLastUseTime.put(packageName, time);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allPackageLastUseTime;
    }
}
