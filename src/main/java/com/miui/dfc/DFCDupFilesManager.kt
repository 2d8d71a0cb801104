/*
 * Keeps the latest duplicate-file scan results as totals and per-type clean items, and runs scans
 * to refresh them. scanAndUpdateDupData first registers a user identity with the native service.
 * If stored preferences parse to a nonzero total size, it reports at once; otherwise it stores the
 * caller's callback as pending and either fetches results directly or starts a scan that fetches
 * them when it finishes. Every fetched result goes through parseData, which rebuilds the totals
 * and cleanItems, and the scan-finished path and a 30-second timeout each call takeCallback, so
 * the pending callback runs once.
 */
package com.miui.dfc

import android.content.Context
import android.util.Log
import com.miui.common.base.LazyServices
import com.miui.dfc.bean.DfcCleanItem
import com.miui.dfc.callback.DFCScanCallBack
import com.miui.optimizecenter.Application
import app.dfc.DfcCleanItemFactory
import app.dfc.DfcPreferences
import app.dfc.DfcRuleHelper
import miui.dfc.Identity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class DFCDupFilesManager {
    // 初始化变量
    var totalFileCount: Long = 0
        private set

    /**
     * Sum of every entry's size; scanAndUpdateDupData treats a nonzero value as usable stored data
     * and skips scanning.
     */
    var totalSize: Long = 0
        private set

    var totalGroupCount: Int = 0
        private set

    // 同步配置
    private val lock = Any()

    /**
     * Read and written only under lock, through pendingCallback and takeCallback.
     */
    @Volatile
    private var callback: (() -> Unit)? = null


    /**
     * One item per type from DfcCleanItemFactory, with size and group counts added from matching
     * rules; parseData replaces the list and reset() clears it in place.
     */
    var cleanItems: MutableList<DfcCleanItem> =
        ArrayList()
        private set

    /**
     * Copy of the map last given to parseData, keyed by rule sid.
     */
    var dataMap: MutableMap<String, JSONObject> = LinkedHashMap()
        private set

    companion object {
        @Volatile
        private var sInstance: DFCDupFilesManager? = null

        @JvmStatic
        @get:Synchronized
        val instance: DFCDupFilesManager
            get() {
                // The getter is synchronized, so concurrent first calls still create a single
                // instance.
                if (sInstance == null) {
                    sInstance = DFCDupFilesManager()
                }
                return sInstance!!
            }
    }

    /**
     * Every access goes through lock because the scan-finished path and the 30-second timeout can
     * both run on other threads. Each takes and clears the pending callback under lock before
     * invoking it, so only the path that runs first consumes it.
     */
    private var pendingCallback: (() -> Unit)?
        get() {
            synchronized(lock) {
                return callback
            }
        }
        set(value) {
            synchronized(lock) {
                callback = value
            }
        }

    /**
     * Reading and clearing in one locked step means a second caller gets null, and its ?.invoke()
     * does nothing.
     */
    private fun takeCallback(): (() -> Unit)? {
        synchronized(lock) {
            val pending = callback
            callback = null
            return pending
        }
    }

    @JvmOverloads
    fun parseData(
        dataMap: Map<String, JSONObject> = DfcPreferences.dupFilesMap,
        scanRules: String = DfcRuleHelper.Companion.sharedInstance.highLevelRules
    ) {
        // 重置数据
        reset()
        // The map is stored even when empty, so an empty input returns with all totals at zero.
        this.dataMap = dataMap.toMutableMap()


        if (dataMap.isEmpty()) return
        try {
            // A malformed rules string throws here and is caught below, leaving the reset state.
            val rules = JSONArray(scanRules)
            this.totalFileCount = 0
            this.totalGroupCount = 0
            this.totalSize = 0
            // Two entries with fileCount 3 and 5, gCount 1 and 2, size 100 and 300 give totals of
            // 8, 3 and 400. An entry missing any key throws, which leaves partial totals.
            for (entry in dataMap.entries) {
                val value = entry.value
                totalFileCount += value!!.getLong("fileCount")
                this.totalGroupCount += value.getInt("gCount")
                this.totalSize += value.getLong("size")
            }
            val context: Context = Application.getInstance()
            val cleanItemMap = DfcCleanItemFactory.INSTANCE.getCleanItems(context)

            // Rules whose sid is absent from dataMap are skipped, and several rules of the same
            // type add into the same item.
            for (i: Int in 0..<rules.length()) {
                val rule = rules.getJSONObject(i)
                val sid = rule.getString("sid")
                if (dataMap.containsKey(sid)) {
                    val type = rule.getInt("type")
                    cleanItemMap[type]!!.totalSize += dataMap[sid]!!.getLong("size")
                    cleanItemMap[type]!!.groupCount += dataMap[sid]!!.getInt("gCount")
                }
            }
            // Assigned only after every rule is processed, so any failure above leaves cleanItems
            // empty from reset().
            cleanItems = cleanItemMap.values.toMutableList()


        } catch (e: Exception) {
            Log.e("DFC_DFCDupFilesManager", "parseData: $e")
        }
    }

    /**
     * Clears the list and map in place, so anyone holding those references sees them emptied.
     */
    fun reset() {
        Log.i("DFC_DFCDupFilesManager", "reset data")
        totalFileCount = 0
        totalGroupCount = 0
        totalSize = 0
        cleanItems.clear()
        dataMap.clear()
    }

    fun scanDupFiles(context: Context, callback: () -> Unit, forceUpdate: Boolean) {
        scanAndUpdateDupData(context, callback, forceUpdate)
    }

    fun scanAndUpdateDupData(
        context: Context,
        callback: () -> Unit = {},
        forceUpdate: Boolean = false,
        scanRules: String = DfcRuleHelper.Companion.sharedInstance.highLevelRules
    ) {
        Log.i("DFC_DFCDupFilesManager", "scanAndUpdateDupData")

        // If the service does not start, the callback runs right away and no scan happens.
        DfcNativeServiceManager.getInstance()
            .registerIdentity(Identity.USER) { isServiceStart ->
                if (!isServiceStart) {
                    Log.i("DFC_DFCJobService", "onStartJob: isServiceStart = $isServiceStart")
                    callback.invoke()
                    return@registerIdentity
                }
                // Stored data is parsed with the default high-level rules; if that gives a total
                // size of zero, a scan follows.
                if (DfcPreferences.dupFilesMap.isNotEmpty()) {
                    //如果当前数据总长度不为0有效，直接使用当前数据
                    parseData()
                    if (totalSize != 0L) {
                        Log.i("DFC_DFCDupFilesManager", "scanAndUpdateDupData: use the most recent data")
                        callback.invoke()
                        return@registerIdentity
                    }
                }

                //更新 callback
                if (pendingCallback!=null) {
                    Log.i("DFC_DFCDupFilesManager", "scanAndUpdateDupData: update lastCallBack $pendingCallback")
                }
                // A later call replaces an earlier pending callback, so only the newest caller is
                // notified.
                pendingCallback = callback

                //触发扫描
                if (forceUpdate) {
                    val manager: DFCManager = DFCManager.instance
                    manager.getDuplicateFiles(
                        DfcRuleHelper.Companion.sharedInstance.getNormalRules()
                    ) { events ->
                        parseData(events, scanRules)
                        Log.i("DFC_DFCDupFilesManager", "onDumplicateFileScanfinished")
                        takeCallback()?.invoke()
                    }

                } else {
                    val callBack = object : DFCScanCallBack() {
                        // Measured from when the callback object is built, just before the scan
                        // starts.
                        private val startTime: Long = System.currentTimeMillis()

                        @Volatile
                        private var isFinished: Boolean = false

                        init {
                            // 30 秒内扫描未结束则停止扫描
                            LazyServices.getSecondary().launch {
                                // If no finish has been signalled after 30000 ms, the scan and
                                // fetch are stopped and the pending callback runs without new
                                // results being parsed.
                                delay(30000)
                                if (!isFinished) {
                                    Log.i("DFC_DFCDupFilesManager", "scanAndUpdateDupData: timeout duration = 30000")
                                    DFCManager.instance.forceStopScanDuplicateFiles()
                                    DFCManager.instance.stopGetDuplicateFiles()
                                    takeCallback()?.invoke()
                                }
                            }
                        }

                        private fun registerScanCallback() {
                            DFCManager.instance
                                .getDuplicateFiles(
                                    DfcRuleHelper.Companion.sharedInstance.getNormalRules()
                                ) { events ->
                                    this@DFCDupFilesManager.parseData(events, scanRules)
                                    Log.i(
                                        "DFC_DFCDupFilesManager",
                                        "onDumplicateFileScanfinished time = " + (System.currentTimeMillis() - startTime)
                                    )
                                    takeCallback()?.invoke()
                                }
                        }

                        // isFinished is set before fetching, so the timeout skips its work even if
                        // the fetch is slow.
                        override fun onDumplicateFileScanfinished() {
                            isFinished = true
                            registerScanCallback()
                        }
                    }
                    runDupFilesScan(context, scanRules, callBack)
                }
            }


    }

    /**
     * Starts the scan with scanRules; completion is reported through
     * callBack.onDumplicateFileScanfinished.
     */
    private suspend fun runDupFilesScan(context: Context, scanRules: String, callBack: DFCScanCallBack) {
        coroutineScope {
            DFCManager.instance
                .scanDuplicateFiles(scanRules, callBack)
        }
    }
}
