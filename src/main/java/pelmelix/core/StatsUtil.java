/*
 * Stores result under methodName in targetMap, then records the milliseconds elapsed since
 * startTime in target.timings under type.
 */
package pelmelix.core;

import java.util.HashMap;

public abstract class StatsUtil
{
    public static void recordTiming(HashMap targetMap, String methodName, String result, long startTime, TimingStore target, int type)
    {
        targetMap.put(methodName, result);
        long ts = System.currentTimeMillis() - startTime;
        target.timings.put(type, ts);
    }
}
