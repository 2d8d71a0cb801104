/*
 * Gives app-usage data from the system usage-stats service. getOrCreate keeps one instance built
 * from the application context, and that instance stores the raw service object.
 * queryLastUsedTimes calls queryUsageStats on the stored object by reflection for the last month
 * and keeps each package's newest last-used time. getUsageEvents and getUsageStats instead get a
 * UsageStatsManager from Application.getInstance(). The first keeps only foreground and background
 * moves, and the second keeps only stats with foreground time.
 */
package usagestats

import android.app.usage.UsageEvents
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.util.Log
import app.util2.Logger
import app.util2.ReflectionUtils
import com.miui.optimizecenter.Application
import java.util.Calendar

class UsageStatsHelper private constructor(context: Context) : AppUsageManager() {

    companion object {
        private var instance: UsageStatsHelper? = null

        @JvmStatic
        @Synchronized
        fun getOrCreate(context: Context): UsageStatsHelper {
            if (instance == null) {
                // The application context is used so the single instance does not keep a
                // shorter-lived context.
                instance = UsageStatsHelper(context.applicationContext)
            }
            return instance!!
        }
    }

    /**
     * Typed as Any because every call on it goes through reflection.
     */
    private val usageStatsService: Any

    override fun queryLastUsedTimes(): Map<String, Long> {

        //String packageName, long lastTimeUsed
        val usage = HashMap<String, Long>()
        val params = arrayOfNulls<Any>(3)
        val calendar = Calendar.getInstance()
        // The window runs from one calendar month before now up to now; when the earlier month is
        // shorter, Calendar clamps the day of month.
        calendar.add(Calendar.MONTH, -1)
        val parameterTypes = arrayOfNulls<Class<*>>(3)
        parameterTypes[0] = Int::class.javaPrimitiveType
        parameterTypes[1] = Long::class.javaPrimitiveType
        // Start and end are both primitive long, so the same type entry is reused.
        parameterTypes[2] = parameterTypes[1]
        // INTERVAL_BEST leaves the choice of bucket size to the service.
        params[0] = UsageStatsManager.INTERVAL_BEST
        params[1] = calendar.getTimeInMillis()
        params[2] = System.currentTimeMillis()
        try {
            val stats: List<*> = ReflectionUtils.invokeDeclaredMethodOfInstance(
                usageStatsService,
                List::class.java,
                "queryUsageStats",
                parameterTypes,
                *params
            ) as MutableList<*>
            if (!stats.isEmpty()) {
                // Both getters are looked up once, from the first element's class, and then reused
                // for every element.
                val usageStatsClass: Class<*> = stats[0]!!.javaClass
                val getPackageName = usageStatsClass.getDeclaredMethod("getPackageName")
                val getLastTimeUsed = usageStatsClass.getDeclaredMethod("getLastTimeUsed")
                getPackageName.setAccessible(true)
                for (usageStats in stats) {
                    val pkgName =  getPackageName.invoke(usageStats) as String
                    val lastTimeUsedMap = usage[pkgName]
                    val lastTimeUsed : Long = getLastTimeUsed.invoke(usageStats) as Long
                    // A package can appear in several buckets, and the largest time wins; for
                    // example, 100, then 250, then 180 leaves 250.
                    if (lastTimeUsedMap == null || lastTimeUsedMap < lastTimeUsed) {
                        usage[pkgName] = lastTimeUsed
                    }
                }
            }
        } catch (e: Exception) {
            // Entries gathered before a failure stay in the map, so the result may be partial or
            // empty.
            e.printStackTrace()
        }

        return usage
    }

    fun getUsageEvents(start: Long,end: Long): ArrayList<UsageEvents.Event?> {
        val eventList: ArrayList<UsageEvents.Event?> = ArrayList<UsageEvents.Event?>()
        val usageStatsManager: UsageStatsManager = Application.getInstance().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val usageEvents: UsageEvents = usageStatsManager.queryEvents(start,end)
        while (usageEvents.hasNextEvent()) {
            // Each event gets a fresh Event object, because getNextEvent fills the object it is
            // given; reusing one would make every list entry the same object.
            val event: UsageEvents.Event = UsageEvents.Event()
            usageEvents.getNextEvent(event)
            // Only moves to the foreground or background are kept, and all other event types are
            // skipped.
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND || event.eventType == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                Logger.logInfo(
                    "PkgUsageStats_gte21",
                     " EventUtils-getEventList()  "+event.timeStamp+"   event:"+event.className+"   type = "+event.eventType
                )
                eventList.add(event)
            }
        }
        return eventList
    }

    fun getUsageStats(start: Long,end: Long): ArrayList<UsageStats?>? {
        val usageStatsList: ArrayList<UsageStats?> = ArrayList<UsageStats?>()
        val usageStatsManager: UsageStatsManager  = Application.getInstance().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Stats are aggregated per package over the start to end window.
        val usageStatsMap: MutableMap<String?, UsageStats?> = usageStatsManager.queryAndAggregateUsageStats(start,end)
        for (entry: MutableMap.MutableEntry<String?, UsageStats?> in usageStatsMap.entries) {
            val stats: UsageStats? = entry.value
            // Packages with zero foreground time are left out of the result.
            if (stats!!.totalTimeInForeground > 0) {
                usageStatsList.add(stats)
                Log.i("PkgUsageStats_gte21",
                     " EventUtils-getUsageList()   stats:"+stats.packageName+"   TotalTimeInForeground = "+stats.totalTimeInForeground)
            }
        }
        return usageStatsList
    }

    init {
        // Runs when the constructor runs, so the service is fetched from the context that
        // getOrCreate passes in.
        usageStatsService = context.getSystemService(Context.USAGE_STATS_SERVICE)
    }
}
