/*
 * Builds a map from package name to last-use time by calling system usage APIs through reflection.
 * loadAllPkgUsageStats takes the shared Context and delegates to the usage-stats query over the
 * past month. callObjectMethod performs the reflective method calls and lets their exceptions
 * reach the loaders, which print them and return whatever entries were collected so far. A second
 * loader reads per-component resume times from the activity service instead.
 */
package com.galrator.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.galrator.common.GalraTorContext;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PkgUsageUtil {

    public static <T> T callObjectMethod(Object receiver, Class<T> retType,
                                         String methodName, Class<?>[] paramTypes, Object... params)
            throws NoSuchMethodException, SecurityException,
            IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {
        // getDeclaredMethod finds only methods declared on the receiver's own runtime class, not
        // inherited ones; a missing method throws NoSuchMethodException.
        Method method = receiver.getClass().getDeclaredMethod(methodName,
                paramTypes);
        method.setAccessible(true);
        return (T) method.invoke(receiver, (Object[]) params);
    }

    public static Map<String, Long> loadAllPkgUsageStats() {
        Context context = GalraTorContext.getContext();
        // Without a Context there is nothing to query; the returned empty map is immutable, so
        // callers must not add to it.
        if (context == null) {
            return Collections.emptyMap();
        }
        return loadAllPkgUsageStats21(context);
    }


    private static Map<String, Long> loadAllPkgUsageStats19(Context context) {
        Map<String, Long> pkgUsageStatsList = new HashMap<String, Long>();
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            Object[] usages = callObjectMethod(am, Object[].class, "getAllPackageUsageStats", null);

            Field componentResumeTimesField = null;
            Field packageNameField = null;
            // Orders entries by value, largest first, so the head of the sorted list holds the
            // latest resume time.
            Comparator<Map.Entry<String, Long>> c = (entry1, entry2) -> {
                if (entry1.getValue() > entry2.getValue()) {
                    return -1;
                } else if (entry1.getValue() < entry2.getValue()) {
                    return 1;
                } else {
                    return 0;
                }
            };
            if (usages != null) {
                for (Object usage : usages) {
                    // Both fields are looked up from the first usage object's class and reused for
                    // every later element.
                    if (componentResumeTimesField == null) {
                        componentResumeTimesField = usage.getClass().getField("componentResumeTimes");
                    }
                    if (packageNameField == null) {
                        packageNameField = usage.getClass().getField("packageName");
                    }
                    Map<String, Long> componentResumeTimes = (Map<String, Long>) componentResumeTimesField.get(usage);
                    if (componentResumeTimes != null) {
                        // For example {A=5, B=9} sorts B first and stores 9 for the package.
                        if (componentResumeTimes.size() >= 2) {
                            List<Map.Entry<String, Long>> list = new ArrayList<Map.Entry<String, Long>>(componentResumeTimes.entrySet());

                            Collections.sort(list, c);
                            pkgUsageStatsList.put((String) packageNameField.get(usage), list.get(0).getValue());
                        } else {
                            // With one entry its value is stored; with an empty map the loop does
                            // nothing and the package gets no entry.
                            Set<String> keys = componentResumeTimes.keySet();
                            for (String key : keys) {
                                pkgUsageStatsList.put((String) packageNameField.get(usage), (Long) componentResumeTimes.get(key));
                            }
                        }
                    } else {
                        // -1 marks a package whose resume-time map is null.
                        pkgUsageStatsList.put((String) packageNameField.get(usage), -1L);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgUsageStatsList;
    }

    private static Map<String, Long> loadAllPkgUsageStats21(Context context) {
        Map<String, Long> pkgUsageStatsList = new HashMap<String, Long>();

        Object[] args = new Object[3];
        Calendar calendar = Calendar.getInstance();
        // The query window starts one calendar month before now and ends at the current time.
        calendar.add(Calendar.MONTH, -1);
        try {

            Object usageStatsManager = context.getSystemService("usagestats");
            Class<?>[] paramTypes = new Class<?>[]{int.class, long.class, long.class};
            args[0] = 4;    // UsageStatsManager.INTERVAL_BEST
            args[1] = calendar.getTimeInMillis();
            args[2] = System.currentTimeMillis();
            List<?> usageStatsList = callObjectMethod(usageStatsManager, List.class, "queryUsageStats", paramTypes, args);
            // A null or empty result leaves the map empty.
            if (usageStatsList != null && usageStatsList.size() > 0) {
                Method getPackageNameMethod = null;
                Method getLastTimeUsedMethod = null;
                // The accessor methods are taken from the first element's class and applied to
                // every element.
                Class<?> usageStatsClazz = usageStatsList.get(0).getClass();
                getPackageNameMethod = usageStatsClazz.getDeclaredMethod("getPackageName");
                getLastTimeUsedMethod = usageStatsClazz.getDeclaredMethod("getLastTimeUsed");
                getPackageNameMethod.setAccessible(true);
                for (Object usageStats : usageStatsList) {
                    String pkgName = (String) getPackageNameMethod.invoke(usageStats);
                    Long lastTimeUsed = pkgUsageStatsList.get(pkgName);
                    Long currentLastTimeUsed = (Long) getLastTimeUsedMethod.invoke(usageStats);
                    // Several entries may share a package, and the latest time wins: times 100
                    // then 250 keep 250, and a later 180 does not replace it.
                    if (lastTimeUsed == null || lastTimeUsed < currentLastTimeUsed) {
                        pkgUsageStatsList.put(pkgName, currentLastTimeUsed);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgUsageStatsList;
    }
}
