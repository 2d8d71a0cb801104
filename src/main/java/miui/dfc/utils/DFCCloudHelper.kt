/*
 * Pulls two cloud configuration modules and applies them to the rule helper, DFCManager and stored
 * preferences. pullCloudData runs the rule module first, because it stores the usable flag that
 * the restore step then reads. Any exception from either step is logged and ends the pull. A rule
 * entry is applied only when its version equals the one DFCManager reports. Restore rules run only
 * while the feature is usable and the cloud timestamp differs from the last stored one.
 */
package miui.dfc.utils

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import cloudconfig.CloudConfigHelper
import kotlinx.coroutines.coroutineScope
import miui.dfc.DFCManager
import org.json.JSONArray
import org.json.JSONException

class DFCCloudHelper private constructor() {
    companion object {
        const val TAG = "DFC_DFCCloudHelper"
        const val MODULE_RULE = "DfcRuleConfig"
        const val MODULE_RESTORE = "DfcRestoreConfig"

        /**
         * Lazily creates the single instance under the companion lock. The non-null assertion
         * holds because the field is set just before the return and is never cleared.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): DFCCloudHelper {
            if (sInstance == null) {
                sInstance = DFCCloudHelper()
            }
            return sInstance!!
        }

        @Volatile
        private var sInstance: DFCCloudHelper? = null
    }

    @WorkerThread
    suspend fun pullCloudData(context: Context): Any {
        // The result is the value of the try expression. It is Unit when both steps succeed, or
        // the Int returned by Log.e when an exception was caught.
        return coroutineScope {
            DFCCommonUtil.log(TAG, "pullCloudData")
            try {
                pullRuleConfig(context)

                pullRestoreConfig(context)
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
            }
        }
    }

    @Throws(JSONException::class)
    private fun pullRuleConfig(context: Context) {
        val configs = CloudConfigHelper.getString(context, MODULE_RULE, "configs", "")
        DFCCommonUtil.log(TAG, "configs = $configs")
        // An empty config leaves the stored usable flag and the current rules unchanged.
        if (configs.isEmpty()) {
            return
        }

        val rootArray = JSONArray(configs)
        // Entries are checked in array order and any whose version differs from the native one is
        // skipped. With native version 3, only an entry with "version": 3 is applied. If several
        // entries match, each is applied in turn.
        for (index in 0 until rootArray.length()) {
            val jsonObject = rootArray.getJSONObject(index)
            val version = jsonObject.getInt("version")
            val nativeVersion = DFCManager.instance.getDFCVersion()
            Log.i(TAG, "pullCloudData: version = $version nativeVersion = $nativeVersion")
            if (version != nativeVersion) {
                continue
            }

            // getInt and getBoolean throw JSONException when a key is missing. That aborts this
            // loop and the restore step through the catch in pullCloudData.
            val isUsable = jsonObject.getBoolean("isUsable")
            Log.i(TAG, "pullCloudData: isUsable = $isUsable")
            DFCSpHelper.setFunctionUsable(isUsable)

            if (isUsable) {
                val rules = jsonObject.getJSONArray("rules")
                val data = rules.toString()
                DFCCommonUtil.log(TAG, "rules data = $data")
                // Except rules are handed to DFCManager only after updateRules, so DFCManager
                // receives the set built from this entry.
                DFCRuleHelper.instance.updateRules(data)
                DFCManager.instance.setDFCExceptRules(DFCRuleHelper.instance.exceptRules)
            } else {
                Log.i(TAG, "pullCloudData: isUsable = $isUsable reset rules")
                DFCRuleHelper.instance.resetRules()
            }
        }
    }

    private suspend fun pullRestoreConfig(context: Context) {
        coroutineScope {
            // This reads the flag written by pullRuleConfig, so an unusable config skips restore
            // entirely.
            if (DFCSpHelper.isFunctionUsable()) {
                val timeStamp = CloudConfigHelper.getString(context, MODULE_RESTORE, "timeStamp", "")
                if (timeStamp != DFCSpHelper.getLastRestoreConfigTimeStamp()) {
                    // The new timestamp is stored before the rules are read. An empty or failing
                    // restore is therefore not attempted again until the cloud timestamp changes.
                    DFCSpHelper.setLastRestoreConfigTimeStamp(timeStamp)

                    val restoreRules = CloudConfigHelper.getString(context, MODULE_RESTORE, "rules", "")
                    if (restoreRules.isEmpty()) {
                        Log.e(TAG, "pullCloudData: restore rules is empty")
                    } else {
                        DFCCommonUtil.log(TAG, "restore data = $restoreRules")

                        val restoreRuleMaps = DFCRuleHelper.instance.handleRestoreRules(
                            restoreRules
                        )
                        val restoreSize = DFCManager.instance.restoreDuplicateFiles(restoreRuleMaps)
                        Log.i(TAG, "pullCloudData: restore size = $restoreSize")
                    }
                }
            }
        }
    }
}
