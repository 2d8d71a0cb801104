/*
 * Builds a map from package name to last resume time from ActivityManager's hidden
 * getAllPackageUsageStats, read by reflection. Each returned record exposes the public fields
 * packageName and componentResumeTimes, a map of resume times, and the loader reduces that map to
 * one time per package. The singleton holds the ActivityManager obtained from the application
 * context. Any failure leaves whatever was already collected in the returned map.
 */
package com.miui.support.usage;

import android.app.ActivityManager;
import android.content.Context;

import com.miui.optimizecenter.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PkgUsageStats_lte19 extends PkgUsageStatsCompat {
    private ActivityManager mAm;

    /**
     * Orders entries by value in descending order, so the most recent resume time sorts first;
     * equal times compare as 0.
     */
    private static final Comparator<Map.Entry<String, Long>> TIME_COMPARATOR = new Comparator<Map.Entry<String, Long>>() {
        @Override
        public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
            if (o1.getValue() > o2.getValue()) {
                return -1;
            } else if (o1.getValue() < o2.getValue()) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    private static PkgUsageStats_lte19 INST;

    private PkgUsageStats_lte19(Context context) {
        mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public synchronized static PkgUsageStats_lte19 getInstance(Context context) {
        if (INST == null) {
            INST = new PkgUsageStats_lte19(context.getApplicationContext());
        }
        return INST;
    }

    @Override
    public Map<String, Long> loadAllPackageUsageStats() {
        HashMap<String, Long> allPackageLastUseTime = new HashMap<String, Long>();
        try {
            Object[] usageStatsArray = ReflectUtils.invokeMethodTyped(mAm, Object[].class,
                    "getAllPackageUsageStats", null);
            if (usageStatsArray != null) {
                Field componentResumeTimesField = null;
                Field packageNameField = null;
                for (Object pus : usageStatsArray) {
                    // The field handles are looked up lazily from the first record's class and
                    // reused for the rest of the array.
                    if (componentResumeTimesField == null) {
                        componentResumeTimesField = pus.getClass().getField("componentResumeTimes");
                    }
                    if (packageNameField == null) {
                        packageNameField = pus.getClass().getField("packageName");
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, Long> componentResumeTimes = (Map<String, Long>) componentResumeTimesField.get(pus);
                    if(null != componentResumeTimes) {
                        // With two or more times the list is sorted newest first and its head is
                        // taken: {A=300, B=500} sorts to [B=500, A=300] and stores 500.
                        if (componentResumeTimes.size() >= 2) {
                          /* 按恢复时间排序，并且取出最近的一个 */
                            List<Map.Entry<String, Long>> entryList = new ArrayList<Map.Entry<String, Long>>(
                                    componentResumeTimes.entrySet());
                            Collections.sort(entryList, TIME_COMPARATOR);
                            allPackageLastUseTime.put((String) packageNameField.get(pus), entryList.get(0).getValue());
                        } else {
                            // With one time that value is stored. An empty map stores nothing, so
                            // that package is absent from the result.
                            Set<String> keys = componentResumeTimes.keySet();
                            Iterator<String> keyIterator = keys.iterator();
                            while (keyIterator.hasNext()) {
                                String key = keyIterator.next();
                                allPackageLastUseTime.put((String) packageNameField.get(pus), componentResumeTimes.get(key));
                            }
                        }
                    } else {
                        // A record with no resume-time map is stored with -1 rather than left out.
                        allPackageLastUseTime.put((String) packageNameField.get(pus), -1l);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allPackageLastUseTime;
    }
}
