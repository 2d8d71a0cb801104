/*
 * Wraps a system service that is reached by name through reflection, offering duplicate-file scan,
 * compress, restore and lookup operations plus support and version checks. A single lazily created
 * instance holds the service handle, which init resolves once. Each operation hands that handle, a
 * method name, the parameter types and the arguments to d0_2.a inside g_2.a or g_2.b. Each
 * long-running operation shares a string key with its stop method: the start writes "false" to it
 * and the stop writes "true". Scan and compress clear the stored duplicate-files data, and only a
 * lookup that gets past its loop writes new data there.
 */
package miui.dfc

import android.annotation.SuppressLint
import android.os.IBinder
import android.util.Log
import androidx.annotation.WorkerThread
import com.miui.common.base.g_2
import kotlinx.coroutines.coroutineScope
import miui.dfc.annotation.RelyDfcNativeService
import miui.dfc.callback.DFCGetDuplicateFilesCallBack
import miui.dfc.utils.DFCCommonUtil
import miui.dfc.utils.DFCSpHelper
import org.json.JSONArray
import org.json.JSONObject
import p5.d0_2
import p5.k_2

class DFCManager private constructor() {
    /**
     * Stays null when the reflective binding in init fails; every service call still passes it as
     * the call target.
     */
    private var dfcService: Any? = null

    companion object {
        @JvmStatic
        val TAG = "DFC_DFCManager"

        const val SERVICE_NAME = "miui.dfc.service"
        const val SERVICE_STUB = "miui.dfc.IDfcService\$Stub"

        /**
         * Upper bound on result rounds in getDuplicateFiles, counting the first request.
         */
        const val MAX_GET_COUNT = 5

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: DFCManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): DFCManager {
            if (instance == null) {
                instance = DFCManager()
            }
            return instance!!
        }
    }

    init {
        // Binds the DFC system service through its AIDL stub via reflection.
        try {
            val binder = f6.b_2.a(SERVICE_NAME)
            val clazz = Class.forName(SERVICE_STUB)
            val method = clazz.getMethod("asInterface", IBinder::class.java)
            // asInterface is static, so the receiver is null; if any step throws, dfcService is
            // left null and the error is only logged.
            dfcService = method.invoke(null, binder)
        } catch (e: Exception) {
            Log.e(TAG, "$e")
        }
    }

    /**
     * True only when k_2.l() returns false and b6.a_2.e() returns true.
     */
    private fun isSupportDevice() = if (!k_2.l() && b6.a_2.e()) true else false

    @RelyDfcNativeService
    @WorkerThread
    suspend fun scanDuplicateFiles(
        data: String?, callback: IDuplicateFileScanCallback, flags: Int = 0
    ): Unit = coroutineScope {
        // Null or empty input still signals the finished callback without calling the service, so
        // the caller hears back either way.
        if (data.isNullOrEmpty()) {
            Log.e(TAG, "scanDuplicateFiles fail: data = $data")
            callback.onDumplicateFileScanfinished()
            return@coroutineScope
        }
        Log.i(TAG, "scanDuplicateFiles")
        DFCCommonUtil.log(TAG, "scanDuplicateFiles data = $data")
        // Earlier lookup results are discarded before the scan request is sent.
        DFCSpHelper.setDupFilesData("")
        // Writes "false" to the same key that forceStopScanDuplicateFiles sets to "true".
        h6.a_2.e("sys.dfcservice.stop_scan", "false")
        g_2.a(
            TAG, {
                // The three classes listed match the three arguments in order; Int::class.java
                // names the primitive int type.
                d0_2.a(
                    dfcService,
                    Void.TYPE.kotlin.javaObjectType,
                    "scanDuplicateFiles",
                    arrayOf(
                        String::class.java,
                        IDuplicateFileScanCallback::class.java,
                        Int::class.java
                    ),
                    data,
                    callback,
                    flags
                )
            },
            Unit,
            {
                // Finishes the scan callback, the same call that the empty-input branch makes.
                callback.onDumplicateFileScanfinished()
            }
        )
    }

    @RelyDfcNativeService
    @WorkerThread
    suspend fun compressDuplicateFiles(
        data: String?, callBack: IDupCompressCallback
    ): Unit = coroutineScope {
        if (data.isNullOrEmpty()) {
            Log.e(TAG, "compressDuplicateFiles: data = $data")
            // Empty input reports 0 and 0 to onFinish instead of calling the service.
            callBack.onFinish(0, 0)
            return@coroutineScope
        }
        Log.i(TAG, "compressDuplicateFiles")
        DFCCommonUtil.log(TAG, "compressDuplicateFiles data = $data")
        DFCSpHelper.setDupFilesData("")
        // Writes "false" to the key that stopCompressDuplicateFiles sets to "true".
        h6.a_2.e("sys.dfcservice.stop_compress", "false")
        g_2.a(
            TAG,
            {
                d0_2.a(
                    dfcService,
                    Long::class.javaPrimitiveType,
                    "compressDuplicateFiles",
                    arrayOf(String::class.java, IDupCompressCallback::class.java),
                    data,
                    callBack
                )
            },
            Unit,
            {
                callBack.onFinish(0L, 0L)
            }
        )
    }

    @RelyDfcNativeService
    @WorkerThread
    suspend fun restoreDuplicateFiles(data: String?): Long = coroutineScope {
        if (data.isNullOrEmpty()) {
            Log.e(TAG, "restoreDuplicateFiles: data = $data")
            // Returns 0 without a service call. 0 is also the result when the service yields null,
            // and it is the default handed to g_2.b.
            return@coroutineScope 0L
        }
        Log.i(TAG, "restoreDuplicateFiles")
        DFCCommonUtil.log(TAG, "restoreDuplicateFiles data = $data")
        g_2.b(TAG, {
            d0_2.a(
                dfcService, Long::class.javaPrimitiveType, "restoreDuplicateFiles",
                arrayOf(String::class.java), data
            )
                ?: 0L
        }, 0L)
    }

    @RelyDfcNativeService
    @WorkerThread
    fun getDuplicateFiles(data: String?, callBack: (Map<String, JSONObject>) -> Unit) {
        // res collects one JSON object per sid and is handed to callBack empty when data is null
        // or empty.
        val res = mutableMapOf<String, JSONObject>()
        Log.i(TAG, "getDuplicateFiles")
        DFCCommonUtil.log(TAG, "getDuplicateFiles data = $data")
        if (data.isNullOrEmpty()) {
            callBack(res)
            return
        }
        // data must be a JSON array of objects that each hold a string "sid", and a parse error
        // here is thrown to the caller. Duplicate sids collapse in the set, for example
        // [{"sid":"a"},{"sid":"b"},{"sid":"a"}] gives {a, b}.
        val jsonArray = JSONArray(data)
        val sids: MutableSet<String> = mutableSetOf()
        for (i in 0 until jsonArray.length()) {
            sids.add(jsonArray.getJSONObject(i).getString("sid"))
        }
        h6.a_2.e("sys.dfcservice.stop_get_duplicate_files", "false")
        // Results arrive in rounds; request again until the service reports the end or MAX_GET_COUNT is reached.
        getDuplicateFilesOnce(data, object : DFCGetDuplicateFilesCallBack() {
            private var count = 0
            private var isEnd = false
            override fun onFinish(jsonString: String?) {
                // A null result, which getDuplicateFilesOnce also sends from its last lambda,
                // delivers what earlier rounds collected and leaves the stored data unchanged.
                if (jsonString == null) {
                    callBack(res)
                    return
                }
                val json = JSONObject(jsonString)
                try {
                    // The body runs at most once per callback: it either sends the next request
                    // and returns, or breaks.
                    while (!isEnd) {
                        // Every sid must be present in each round's JSON, and a missing one throws
                        // and ends the lookup with what was gathered so far. A later round
                        // replaces an earlier entry for the same sid.
                        sids.forEach { sid ->
                            val singleStr = json.getJSONObject(sid)
                            res[sid] = singleStr
                        }
                        count++
                        isEnd = json.getInt("isEnd") == 1
                        // Example: if isEnd never becomes 1, count reaches 5 on the fifth result
                        // and the lookup stops there after four repeat requests.
                        if (count >= MAX_GET_COUNT || isEnd) break
                        // The original request is sent again as the next round's data. Passing
                        // this object keeps the round counter.
                        getDuplicateFilesOnce(data, this)
                        return
                    }
                } catch (e: Exception) {
                    isEnd = true
                    Log.e(TAG, "getDuplicateFiles: $e")
                }
                Log.i(TAG, "getDuplicateFiles: count = $count isEnd = $isEnd")
                DFCCommonUtil.log(TAG, "getDuplicateFiles result = $res")
                // Reached after a break or a caught exception; the stored value is one JSON object
                // keyed by sid.
                DFCSpHelper.setDupFilesData(JSONObject(res.toMap()).toString())
                callBack(res)
            }
        })
    }

    @RelyDfcNativeService
    private fun getDuplicateFilesOnce(
        data: String?, callback: IGetDuplicateFilesCallback
    ) {
        // The last lambda reports null to the callback, which getDuplicateFiles treats as the end
        // and answers with the results gathered so far.
        g_2.a(TAG, {
            d0_2.a(
                dfcService,
                Void.TYPE.kotlin.javaObjectType,
                "getDuplicateFiles",
                arrayOf(String::class.java, IGetDuplicateFilesCallback::class.java),
                data,
                callback
            )
        }, Unit, {
            callback.onFinish(null)
        })
    }

    @RelyDfcNativeService
    fun stopGetDuplicateFiles() {
        Log.i(TAG, "stopGetDuplicateFiles")
        // Writes "true" to the key that getDuplicateFiles resets to "false" before its first
        // request.
        h6.a_2.e("sys.dfcservice.stop_get_duplicate_files", "true")
    }

    @RelyDfcNativeService
    fun setDFCExceptRules(data: String?) {
        // Empty rules are logged and dropped without a service call.
        if (data.isNullOrEmpty()) {
            Log.e(TAG, "setExceptRules: data = $data")
            return
        }
        Log.i(TAG, "setDFCExceptRules")
        DFCCommonUtil.log(TAG, "setExceptRules data = $data")
        g_2.b(TAG, {
            d0_2.a(
                dfcService,
                Void.TYPE.kotlin.javaObjectType,
                "setDFCExceptRules",
                arrayOf(String::class.java),
                data
            )
        }, Unit)
    }

    @RelyDfcNativeService
    fun forceStopScanDuplicateFiles() {
        Log.i(TAG, "forceStopScanDuplicateFiles")
        h6.a_2.e("sys.dfcservice.stop_scan", "true")
    }

    @RelyDfcNativeService
    fun stopCompressDuplicateFiles() {
        Log.i(TAG, "forceStopCompressDuplicateFiles")
        h6.a_2.e("sys.dfcservice.stop_compress", "true")
    }

    fun isSupportDFC(): Boolean {
        // The device check runs only when the service reports support, because && short-circuits.
        // false serves both as the value for a null result and as the default handed to g_2.b.
        val res = g_2.b(TAG, {
            d0_2.a(dfcService, Boolean::class.java, "isSupportDFC", null)
                ?: false
        }, false) && isSupportDevice()
        DFCCommonUtil.log(TAG, "isSupportDFC = $res")
        // This is only logged: the returned value leaves out DFCSpHelper.isFunctionUsable(), which
        // isDfcUsable adds.
        DFCCommonUtil.log(TAG, "isDfcUsable = ${res && DFCSpHelper.isFunctionUsable()}")
        return res
    }

    fun getDFCVersion(): Int = g_2.b(TAG, {
        // -1 is the value for a null result and is also the default given to g_2.b.
        d0_2.a(dfcService, Int::class.java, "getDFCVersion", null) ?: -1
    }, -1)

    fun isDfcUsable(): Boolean {
        // Requires both the service and device check and DFCSpHelper.isFunctionUsable().
        val res = isSupportDFC() && DFCSpHelper.isFunctionUsable()
        DFCCommonUtil.log(TAG, "isDfcUsable = $res")
        return res
    }

    fun setFrontScene(enable: Boolean) {
        Log.i(TAG, "setFrontScene: $enable")
        // This key takes "1" or "0", while the stop keys take "true" or "false".
        h6.a_2.e("sys.dfcservice.is_front_scene", if (enable) "1" else "0")
    }
}
