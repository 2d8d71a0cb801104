package usage

import android.app.usage.UsageEvents
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.util.Log
import com.miui.optimizecenter.Application
import app.util.DebugLog
import util.ReflectUtils
import java.lang.reflect.Method
import java.util.Calendar

/**
 * Provides access to Android's usage statistics via [UsageStatsManager].
 *
 * Singleton pattern ensures a single instance manages usage event and stats queries
 * for the application lifecycle.
 *
 * @param context Source context used to obtain the system usage stats service.
 */
class UsageStatsHelper private constructor(
    context: Context
) : PackageInstallTimeManager() {

    companion object Factory {

        /**
         * Singleton instance of [UsageStatsHelper].
         *
         * Lazily populated via [getInstance].
         */
        private var instance: UsageStatsHelper? = null

        /**
         * Returns the singleton instance, creating it if necessary.
         *
         * The provided context is converted to the application context to avoid leaks.
         *
         * @param context Context used to create the instance if not already initialized.
         * @return The singleton [UsageStatsHelper] instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): UsageStatsHelper {
            // @Synchronized on the companion means concurrent first calls still produce only one
            // instance. Later contexts are ignored.
            if (instance == null) {
                // Only the application context is kept, so an Activity passed in is not retained
                // by the singleton.
                val appContext = context.applicationContext
                instance = UsageStatsHelper(appContext)
            }
            return instance!!
        }
    }

    /**
     * The system usage stats service instance, retrieved from the given [context].
     */
    private val service: Any = context.getSystemService(Context.USAGE_STATS_SERVICE)

    /**
     * Returns a map of package names to their last used timestamps over the past month.
     *
     * If multiple entries exist for the same package, only the most recent timestamp is kept.
     *
     * @return A map where keys are package names and values are last-used timestamps in milliseconds.
     */
    override fun getLastUsedTimes(): Map<String, Long> {
        val map = HashMap<String, Long>()

        val days = Calendar.getInstance()
        // The window starts one calendar month before now. For example, on 31 March the Calendar
        // clamps the start to the last day of February.
        days.add(Calendar.MONTH, -1)

        try {
            // Any exception from the query or from the reflective reads is printed, and whatever
            // the map holds at that point is returned, possibly empty.
            val stats = ReflectUtils.invokeDeclaredMethod(
                service,
                List::class.java,
                "queryUsageStats",
                arrayOf(
                    Integer.TYPE,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE
                ),
                4,
                days.timeInMillis,
                System.currentTimeMillis()
            ) as MutableList<*>
            if (!stats.isEmpty()) {
                // The accessors are resolved once from the first element's class and reused for
                // every element.
                val clazz = stats[0]!!::class.java

                val methodName: Method = clazz.getDeclaredMethod("getPackageName")

                val methodTime: Method = clazz.getDeclaredMethod("getLastTimeUsed")
                methodName.setAccessible(true)

                for (itemData in stats) {
                    val name = methodName.invoke(itemData) as String

                    val lastTime = map[name]
                    val currentTime = methodTime.invoke(itemData) as Long

                    // This keeps the latest time per package. For example, entries 1000 then 900
                    // for the same package leave 1000.
                    if (lastTime != null && lastTime >= currentTime) {
                        continue
                    }
                    map[name] = currentTime
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return map
    }

    /**
     * Returns only move-to-foreground and move-to-background events in [begin, end], in the order
     * the system delivers them.
     */
    fun queryUsageEvents(begin: Long, end: Long): ArrayList<UsageEvents.Event> {
        val usageList: ArrayList<UsageEvents.Event> = ArrayList<UsageEvents.Event>()
        val mUsageStatsManager: UsageStatsManager =
            Application.getInstance().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val usageEvents: UsageEvents = mUsageStatsManager.queryEvents(begin, end)
        while (usageEvents.hasNextEvent()) {
            // A fresh Event is needed on each pass because getNextEvent fills the object it is
            // given. Reusing one would make every list entry the same object.
            val event: UsageEvents.Event = UsageEvents.Event()
            usageEvents.getNextEvent(event)
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND || event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                DebugLog.logInfo("PkgUsageStats_gte21",
                    " EventUtils-getEventList() " + " " + event.getTimeStamp() + " " + "  event:" + event.getClassName() + " " + "  type = " + event.getEventType()
                )
                usageList.add(event)
            }
        }
        return usageList
    }

    fun queryUsageStats(begin: Long, end: Long): ArrayList<UsageStats?> {
        val usageList: ArrayList<UsageStats?> = ArrayList<UsageStats?>()
        val mUsageStatsManager: UsageStatsManager =
            Application.getInstance().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Stats are merged per package over the range, so there is at most one entry per package
        // name.
        val stats: MutableMap<String, UsageStats> = mUsageStatsManager.queryAndAggregateUsageStats(begin, end)
        for (entry in stats.entries) {
            var stat: UsageStats = entry.value
            // Packages with zero foreground time in the range are left out of the result.
            if (stat.getTotalTimeInForeground() > 0) {
                usageList.add(stat)
                Log.i("PkgUsageStats_gte21",
                    " EventUtils-getUsageList() " + " " + " stats:" + stat.getPackageName() + " " + "  TotalTimeInForeground = " + stat.getTotalTimeInForeground()
                )
            }
        }

        return usageList
    }
}
