/*
 * Holds one shared set of duplicate-file scan results and refreshes it: the totals, the raw
 * per-rule JSON map and one clean item per supported type. scanAndUpdateDupData first registers a
 * user identity with the native service. It then reuses cached results when they report a non-zero
 * size, or else fetches or scans for new ones. Every result passes through parseData, which sums
 * the per-rule JSON and spreads it over clean items by rule type. Waiting callers are tracked in
 * lastCallBack, and deliverPending runs them once parsing ends.
 */
package miui.dfc

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.miui.common.base.h_2
import com.miui.optimizecenter.Application
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import miui.dfc.bean.DfcCleanItem
import miui.dfc.callback.DFCScanCallBack
import miui.dfc.utils.DFCRuleHelper
import miui.dfc.utils.DFCSpHelper
import miui.dfc.utils.RuleTypeUtil
import org.json.JSONArray
import org.json.JSONObject

class DFCDupFilesManager {
    companion object {
        const val TAG: String = "DFC_DFCDupFilesManager"

        //扫描超时时间（单位ms）
        const val TIMEOUT_SCAN: Long = 30000

        @Volatile
        private var instance: DFCDupFilesManager? = null
            get() {
                if (field == null) {
                    field = DFCDupFilesManager()
                }
                return field
            }

        //单例
        @Synchronized
        @JvmStatic
        fun getInstance(): DFCDupFilesManager {
            // The instance getter creates the object lazily, and this method is synchronized, so
            // creation happens under the companion's lock.
            return instance!!
        }
    }

    /**
     * These three totals are zeroed by reset and summed by parseData across every entry of map.
     */
    var fileCount = 0L
    var totalSize = 0L
    var totalGroupCount = 0

    /**
     * A non-null value marks a request already waiting for scan results. Reads and writes go
     * through lock so that deliverPending can compare and clear it consistently.
     */
    @Volatile
    internal var lastCallBack: (() -> Unit)? = null
        get() = synchronized(lock) { field }
        set(value) {
            synchronized(lock) {
                field = value
            }
        }
    private val lock = Object()

    /**
     * After a successful parseData, holds the values of the supported clean-item map, with sizes
     * and group counts filled in.
     */
    var data: MutableList<DfcCleanItem> = mutableListOf()
    /**
     * Keyed by rule sid. Each entry is expected to carry the fileCount, gCount and size fields
     * read in parseData.
     */
    var map: MutableMap<String, JSONObject> = mutableMapOf()

    /**
     * Passes the scan rules and callback to DFCManager; completion is reported through callBack,
     * not through the return value.
     */
    internal suspend fun realScan(
        context: Context,
        scanRules: String,
        callBack: DFCScanCallBack
    ) =
        coroutineScope {
            DFCManager.getInstance().scanDuplicateFiles(scanRules, callBack)
        }

    fun reset() {
        Log.i(TAG, "reset data")
        this.fileCount = 0L
        this.totalSize = 0L
        this.totalGroupCount = 0
        this.data.clear()
        this.map.clear()
    }

    @JvmOverloads
    @WorkerThread
    fun parseData(
        dataMap: MutableMap<String, JSONObject> = DFCSpHelper.lastDupFilesData,
        scanRules: String = DFCRuleHelper.getInstance().highLevelScanRules
    ) {
        reset()
        // map now refers to the caller's map itself, so later reset calls clear that map.
        map = dataMap
        if (map.isEmpty()) {
            return
        }
        try {
            val scanRuleJson = JSONArray(scanRules)
            fileCount = 0L
            totalSize = 0L
            totalGroupCount = 0
            // Example: two sids with (fileCount 5, gCount 2, size 100) and (3, 1, 50) give
            // fileCount 8, totalGroupCount 3 and totalSize 150.
            for (i in map) {
                fileCount += i.value.getLong("fileCount")
                totalGroupCount += i.value.getInt("gCount")
                totalSize += i.value.getLong("size")
            }
            val valuesList =
                RuleTypeUtil.getSupportCleanItemList(com.miui.optimizecenter.Application.getInstance())

            // Only rules whose sid has results count. A rule type missing from valuesList throws
            // here; the catch below then leaves data empty, while the totals above stay summed.
            for (i in 0 until scanRuleJson.length()) {
                val json = scanRuleJson.getJSONObject(i)
                val sid = json.getString("sid")
                if (map.containsKey(sid)) {
                    val type = json.getInt("type")
                    val dataItem = valuesList[type]!!
                    dataItem.totalSize += (map[sid]!!.getLong("size"))
                    valuesList[type]!!.groupCount += map[sid]!!.getInt("gCount")
                }
            }
            data = valuesList.values.toMutableList()
        } catch (e: Exception) {
            Log.e(TAG, "parseData: $e")
        }
    }

    @JvmOverloads
    fun scanAndUpdateDupData(
        context: Context,
        callback: () -> Unit = {},
        isDirectAccess: Boolean = false,
        scanRules: String = DFCRuleHelper.getInstance().highLevelScanRules
    ) {
        Log.i(TAG, "scanAndUpdateDupData")
        DFCNativeServiceManager.getInstance().registerIdentity(Identity.USER) {
            // If the native service did not start, the caller is notified at once and no scan data
            // is produced.
            if (!it) {
                Log.i("DFC_DFCJobService", "onStartJob: isServiceStart = $it")
                callback.invoke()
                return@registerIdentity
            }
            if (!DFCSpHelper.lastDupFilesData.isEmpty()) {
                parseData()
                //如果有需要清理的大小 则直接返回
                if (0L != totalSize) {
                    Log.i(TAG, "scanAndUpdateDupData: use the most recent data")
                    callback.invoke()
                    return@registerIdentity
                }
            }
            // A request is already pending, so only the callback is swapped. The earlier caller's
            // callback is dropped, and the newest one runs when the running request completes.
            if (lastCallBack != null) {
                lastCallBack = callback
                Log.i(TAG, "scanAndUpdateDupData: update lastCallBack $lastCallBack")
                return@registerIdentity
            }
            lastCallBack = callback
            // Direct access reads existing results with the normal rules but parses them against
            // scanRules, and starts no new scan.
            if (isDirectAccess) {
                DFCManager.getInstance()
                    .getDuplicateFiles(DFCRuleHelper.getInstance().normalScanRules) {
                        parseData(it, scanRules)
                        Log.i(TAG, "onDumplicateFileScanfinished")
                        deliverPending()
                    }
            } else {
                realScan(context, scanRules, object : DFCScanCallBack() {
                    //线程可见性 无需同步
                    @Volatile
                    private var isHaveCallBack = false
                    val startTime = System.currentTimeMillis()

                    init {
                        // After 30000 ms, if the finish callback has not arrived, both the scan
                        // and any result fetch are stopped.
                        h_2.b().launch {
                            delay(TIMEOUT_SCAN)
                            if (!isHaveCallBack) {
                                Log.i(TAG, "scanAndUpdateDupData: timeout duration = $TIMEOUT_SCAN")
                                DFCManager.getInstance().forceStopScanDuplicateFiles()
                                DFCManager.getInstance().stopGetDuplicateFiles()
                            }
                        }
                    }

                    private fun parseAndCallBack() {
                        DFCManager.getInstance()
                            .getDuplicateFiles(DFCRuleHelper.getInstance().normalScanRules) {
                                parseData(it, scanRules)
                                val usedTime = System.currentTimeMillis() - startTime
                                Log.i(
                                    TAG,
                                    "onDumplicateFileScanfinished time = $usedTime"
                                )
                                deliverPending()
                            }
                    }

                    //文件扫描完成
                    override fun onDumplicateFileScanfinished() {
                        // The flag is set before fetching, so a timeout firing later will not stop
                        // this fetch.
                        isHaveCallBack = true
                        parseAndCallBack()
                    }
                })
            }
        }
    }

    // Runs the pending callback; one that replaced it meanwhile is run too, then cleared.
    private fun deliverPending() {
        var pending = lastCallBack
        while (pending != null) {
            pending.invoke()
            pending = synchronized(lock) {
                val next = lastCallBack
                // Identity comparison: an unchanged callback is cleared and the loop ends. A
                // callback set while the previous one ran is run on the next pass.
                if (next === pending) {
                    lastCallBack = null
                    null
                } else next
            }
        }
    }
}
