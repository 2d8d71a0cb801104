/*
 * Wraps a system duplicate-file service and exposes scan, compress, restore, fetch and capability
 * calls on it. The service is obtained once, by reflection, from the binder registered as
 * "miui.dfc.service". Each service method is invoked by name through ReflectionUtils inside
 * CallHelper.callWithDefault, with a default value and, for callback methods, a lambda that
 * finishes the callback. Stop requests are not service calls: they set sys.dfcservice.*
 * properties, and each matching start method writes "false" to its property before calling the
 * service. A single shared instance comes from the companion's synchronized getter.
 */
package com.miui.dfc

import android.os.IBinder
import android.util.Log
import compat.CompatUtils
import app.dfc.DfcFileUtils
import app.dfc.DfcPreferences
import app.services.ServiceManagerHelper
import app.util2.DeviceUtils
import app.util2.ReflectionUtils
import com.miui.common.base.CallHelper
import com.miui.dfc.callback.DFCGetDuplicateFilesCallBack
import kotlinx.coroutines.coroutineScope
import miui.dfc.IDupCompressCallback
import miui.dfc.IDuplicateFileScanCallback
import miui.dfc.IGetDuplicateFilesCallback
import org.json.JSONArray
import org.json.JSONObject
import sysprop.SystemProperties2

class DFCManager private constructor() {

    /**
     * This stays null when the lookup in init throws, and later calls still pass it to
     * ReflectionUtils as the target.
     */
    private var dfcService: Any? = null

    init {
        try {
            // The nested Stub is named by its binary name with a $. A missing class or service
            // ends in the catch below, which only logs.
            val stub = Class.forName("miui.dfc.IDfcService\$Stub")
            val method = stub.getMethod("asInterface", IBinder::class.java)
            dfcService = method.invoke(null, ServiceManagerHelper.getService("miui.dfc.service"))
        } catch (e: Exception) {
            Log.e(TAG, "$e")
        }
    }

    fun setExceptRules(data: String?) {
        // Null or empty rules are logged and dropped without any service call.
        if (data.isNullOrEmpty()) {
            Log.e(TAG, "setExceptRules: data = $data")
            return
        }
        Log.i(TAG, "setDFCExceptRules")
        DfcFileUtils.instance.logMessage(TAG, "setExceptRules data = $data")
        CallHelper.callWithDefault(TAG, {
            // The void class is given as the expected return type because the service method
            // returns nothing.
            ReflectionUtils.invokeDeclaredMethodOfInstance(dfcService, Void.TYPE.kotlin.javaPrimitiveType, "setDFCExceptRules", arrayOf<Class<*>>(String::class.java), data)
        }, Unit)
    }

    fun setFrontScene(isFrontScene: Boolean) {
        Log.i(TAG, "setFrontScene: $isFrontScene" )
        // This flag is written as "1" or "0", while the stop flags below use "true" and "false".
        SystemProperties2.set("sys.dfcservice.is_front_scene", if (isFrontScene) "1" else "0")
    }

    fun forceStopCompressDuplicateFiles() {
        Log.i(TAG, "forceStopCompressDuplicateFiles")
        // This only sets the property. compressDuplicateFiles writes "false" to it before its next
        // service call, so a stop set before a new compress is overwritten.
        SystemProperties2.set("sys.dfcservice.stop_compress", "true")
    }

    fun stopGetDuplicateFiles() {
        Log.i(TAG, "stopGetDuplicateFiles")
        SystemProperties2.set("sys.dfcservice.stop_get_duplicate_files", "true")
    }

    suspend fun compressDuplicateFiles(
        data: String?,
        callback: IDupCompressCallback,
    ) {
        coroutineScope {
            // Empty input reports onFinish(0, 0) at once, so the callback still gets a finish
            // although nothing is sent.
            if (data.isNullOrEmpty()) {
                Log.e(TAG, "compressDuplicateFiles: data = $data")
                callback.onFinish(0, 0)
                return@coroutineScope
            }
            Log.i(TAG, "compressDuplicateFiles")
            DfcFileUtils.instance.logMessage(TAG, "compressDuplicateFiles data = $data")
            // Saved duplicate data is emptied before the service call, whatever the call's
            // outcome.
            DfcPreferences.saveDupFilesData("")
            SystemProperties2.set("sys.dfcservice.stop_compress", "false")
            CallHelper.callWithDefault(TAG, {
                // The long returned by the service is discarded, and results reach the caller only
                // through callback.
                ReflectionUtils.invokeDeclaredMethodOfInstance(dfcService, Long::class.javaPrimitiveType!!, "compressDuplicateFiles", arrayOf<Class<*>>(String::class.java, IDupCompressCallback::class.java), data, callback)
            }, Unit, { callback.onFinish(0, 0) })
        }
    }

    fun forceStopScanDuplicateFiles() {
        Log.i(TAG, "forceStopScanDuplicateFiles")
        SystemProperties2.set("sys.dfcservice.stop_scan", "true")
    }

    fun getDFCVersion(): Int {
        return CallHelper.callWithDefault(TAG, {
            // A null result becomes -1, the same as the default given to CallHelper, so -1 covers
            // both cases.
            ReflectionUtils.invokeDeclaredMethodOfInstance(dfcService, Int::class.javaPrimitiveType!!, "getDFCVersion", null,) as Int? ?: -1
        }, -1)
    }

    /**
     * data must be a JSON array of objects that each have "sid". Invalid JSON throws here, before
     * any service call. callBack gets an empty map for empty input.
     */
    fun getDuplicateFiles(data: String?, callBack: (Map<String, JSONObject>) -> Unit) {
        val resultMap = mutableMapOf<String, JSONObject>()
        Log.i(TAG, "getDuplicateFiles")
        DfcFileUtils.instance.logMessage(TAG, "getDuplicateFiles data = $data")
        if (data.isNullOrEmpty()) {
            callBack(resultMap)
        } else {
            // Because this is a set, a sid repeated in the request yields one map entry.
            val sidSet = mutableSetOf<String>()
            val jsonArray = JSONArray(data)
            for (i in 0 until jsonArray.length()) {
                val sid = jsonArray.getJSONObject(i).getString("sid")
                sidSet.add(sid)
            }
            SystemProperties2.set("sys.dfcservice.stop_get_duplicate_files", "false")
            runGetDuplicateFiles(data, object : DFCGetDuplicateFilesCallBack() {
                private var isEnd = false
                private var count = 0
                override fun onFinish(result: String?) {
                    // A null result, which is also what runGetDuplicateFiles sends from its
                    // fallback, returns whatever earlier rounds stored, without saving.
                    if (result == null) {
                        callBack(resultMap)
                    } else {
                        val resultJson = JSONObject(result)
                        // Requests again until the service reports the end, at most 5 rounds
                        while (!isEnd) {
                            try {
                                // Each round overwrites the entry for every sid, so the map ends
                                // with the last round's objects. A sid or "isEnd" missing from
                                // resultJson throws, and the catch sets isEnd to true.
                                sidSet.forEach { sid ->
                                    resultMap[sid] = resultJson.getJSONObject(sid)
                                }
                                count++
                                isEnd = resultJson.getInt("isEnd") == 1
                                // Example: if the service answers isEnd 0 every time, count goes 1
                                // to 4 and re-requests each time. At count 5 the test fails, and
                                // the map from the fifth result is saved.
                                if (count < 5 && !isEnd) {
                                    // The original request is sent again for the next round.
                                    // Passing this keeps count and isEnd across rounds, so at most
                                    // 5 requests are made in total.
                                    runGetDuplicateFiles(data, this)
                                    return
                                }

                            } catch (e: Exception) {
                                isEnd = true
                                Log.e(TAG, "getDuplicateFiles: $e")
                            }
                            // The loop body never repeats: it either returns after a re-request or
                            // breaks here, so each onFinish handles exactly one result.
                            break
                        }
                        Log.i(TAG, "getDuplicateFiles: count = $count isEnd = $isEnd")
                        DfcFileUtils.instance.logMessage(TAG, "getDuplicateFiles result = $resultMap")
                        // A copy of the merged map is stored as JSON keyed by sid. Scan and
                        // compress reset this saved value to "".
                        DfcPreferences.saveDupFilesData(JSONObject(resultMap.toMap()).toString())
                        callBack(resultMap)
                    }
                }
            })
        }
    }
    private fun runGetDuplicateFiles(data: String?, callback: IGetDuplicateFilesCallback) {
        CallHelper.callWithDefault(TAG, {
            // The last lambda sends onFinish(null) to the same callback, which getDuplicateFiles
            // handles as the end.
            ReflectionUtils.invokeDeclaredMethodOfInstance(dfcService, Void.TYPE.kotlin.javaPrimitiveType, "getDuplicateFiles", arrayOf<Class<*>>(String::class.java, IGetDuplicateFilesCallback::class.java), data, callback)
        }, Unit, { callback.onFinish(null) })
    }

    fun isDfcUsable(): Boolean {
        // Usability needs both service support and the stored flag in DfcPreferences.
        val isUsable = isSupportDFC() && DfcPreferences.isDfcUsable
        DfcFileUtils.instance.logMessage(TAG, "isDfcUsable = $isUsable")
        return isUsable
    }

    fun isSupportDFC(): Boolean {
        val isSupport =
            CallHelper.callWithDefault<Boolean>(TAG, {
                // A null reflective result counts as unsupported, and the device checks in
                // isDfcAvailable must also pass.
                ReflectionUtils.invokeDeclaredMethodOfInstance(dfcService, Boolean::class.javaPrimitiveType!!, "isSupportDFC", null) as Boolean? ?: false
            }, false) && isDfcAvailable()
        DfcFileUtils.instance.logMessage(TAG, "isSupportDFC = $isSupport")
        // This logs the combined usability, but the method returns only support.
        DfcFileUtils.instance.logMessage(TAG, "isDfcUsable = ${isSupport && DfcPreferences.isDfcUsable}")
        return isSupport
    }

    private fun isDfcAvailable(): Boolean {
        // Tablets are excluded whatever the service reports.
        return !DeviceUtils.isTablet && CompatUtils.isSupported()
    }


    /**
     * Returns the service's long result, or 0L for empty input, a null result or the CallHelper
     * default.
     */
    suspend fun restoreDuplicateFiles(data: String?): Long = coroutineScope {
        if (data.isNullOrEmpty()) {
            Log.e(TAG, "restoreDuplicateFiles: data = $data")
            return@coroutineScope 0L
        }
        Log.i(TAG, "restoreDuplicateFiles")
        DfcFileUtils.instance.logMessage(TAG, "restoreDuplicateFiles data = $data")
        CallHelper.callWithDefault(TAG, {
            ReflectionUtils.invokeDeclaredMethodOfInstance(dfcService, Long::class.javaPrimitiveType!!, "restoreDuplicateFiles", arrayOf<Class<*>>(String::class.java), data) as Long? ?: 0L
        }, 0L)
    }


    /**
     * mode is passed as a primitive int to match the third parameter in the reflective signature.
     */
    suspend fun scanDuplicateFiles(data: String?, callback: IDuplicateFileScanCallback, mode: Int = 0) {
        coroutineScope {
            if (data.isNullOrEmpty()) {
                Log.e(TAG, "scanDuplicateFiles fail: data = $data")
                callback.onDumplicateFileScanfinished()
                return@coroutineScope
            }
            Log.i(TAG, "scanDuplicateFiles")
            DfcFileUtils.instance.logMessage(TAG, "scanDuplicateFiles data = $data")
            // The order is the same as in compress: saved data is emptied, stop_scan is set to
            // "false", then the service is called.
            DfcPreferences.saveDupFilesData("")
            SystemProperties2.set("sys.dfcservice.stop_scan", "false")
            CallHelper.callWithDefault(TAG, {
                ReflectionUtils.invokeDeclaredMethodOfInstance(dfcService, Void.TYPE.kotlin.javaPrimitiveType, "scanDuplicateFiles",
                arrayOf<Class<*>>(String::class.java, IDuplicateFileScanCallback::class.java, Int::class.javaPrimitiveType!!), data, callback, mode)
            }, Unit, { callback.onDumplicateFileScanfinished() })
        }
    }

    companion object {
        val TAG: String = "DFC_DFCManager"

        /**
         * Together with the synchronized getter, this lets only one instance be built even when
         * several threads read instance first.
         */
        @Volatile
        private var sInstance: DFCManager? = null

        @JvmStatic
        val instance: DFCManager
            @Synchronized
            get() {
                // The first access creates the instance, so the constructor's binder lookup runs
                // then, on the calling thread.
                if (sInstance == null) { sInstance = DFCManager() }
                return sInstance!!
            }
    }
}
