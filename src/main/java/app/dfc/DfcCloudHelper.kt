/*
 * Pulls rule configuration from cloud control and applies it, then runs a one-off restore when the
 * cloud asks for one. The config is a JSON array of versioned entries. Entries that match the
 * native DFCManager version set the usable flag in DfcPreferences and either update or reset
 * DfcRuleHelper's rules. The restore step runs only while the feature is usable and the cloud
 * restore timestamp has changed; it expands the restore rules and hands them to DFCManager.
 */
package app.dfc

import android.content.Context
import android.util.Log
import com.miui.dfc.DFCManager
import com.miui.optimizecenter.cloudcontrol.CloudControlHelper
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import org.json.JSONException

class DfcCloudHelper private constructor() {

    /**
     * Any exception from either step is logged and swallowed. A JSON error in the config step also
     * skips the restore step.
     */
    suspend fun pullCloudData(context: Context) = coroutineScope {
        DfcFileUtils.instance.logMessage("DFC_DFCCloudHelper", "pullCloudData")
        try {
            pullCloudConfig(context)
            restoreConfigSuspend(context)
        } catch (e: Exception) {
            Log.e("DFC_DFCCloudHelper", e.toString())
        }
    }

    @Throws(JSONException::class)
    private fun pullCloudConfig(context: Context) {
        val configs = CloudControlHelper.getCloudDataString(context, "DfcRuleConfig", "configs", "")
        DfcFileUtils.instance.logMessage("DFC_DFCCloudHelper", "configs = $configs")
        // An empty config leaves the preferences and rules untouched.
        if (configs.isEmpty()) return

        val jsonArray = JSONArray(configs)
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val version = jsonObject.getInt("version")
            val nativeVersion = DFCManager.instance.getDFCVersion()
            Log.i("DFC_DFCCloudHelper", "pullCloudData: version = $version nativeVersion = $nativeVersion")
            // Only entries whose version equals the native version are applied. If several match,
            // each is applied in array order, so the last one wins. A missing version or isUsable
            // key throws JSONException and stops the loop.
            if (version != nativeVersion) continue

            val isUsable = jsonObject.getBoolean("isUsable")
            Log.i("DFC_DFCCloudHelper", "pullCloudData: isUsable = $isUsable")
            DfcPreferences.setDfcUsable(isUsable)
            if (isUsable) {
                val rules = jsonObject.getJSONArray("rules").toString()
                DfcFileUtils.instance.logMessage("DFC_DFCCloudHelper", "rules data = $rules")
                DfcRuleHelper.Companion.sharedInstance.updateRules(rules)
                // The rules must be updated first, so that exceptRules reflects the new set before
                // it is handed to the native manager.
                DFCManager.instance.setExceptRules(DfcRuleHelper.Companion.sharedInstance.exceptRules)
            } else {
                Log.i("DFC_DFCCloudHelper", "pullCloudData: isUsable = $isUsable reset rules")
                DfcRuleHelper.Companion.sharedInstance.resetRules()
            }
        }
    }

    private suspend fun restoreConfigSuspend(context: Context) = coroutineScope {
        if (!DfcPreferences.isDfcUsable) return@coroutineScope

        val restoreTimeStamp = CloudControlHelper.getCloudDataString(context, "DfcRestoreConfig", "timeStamp", "")
        // The restore runs once per cloud timestamp. The new timestamp is saved before the rules
        // are read, so it counts as used even when the rules turn out to be empty.
        if (restoreTimeStamp == DfcPreferences.getRestoreTimeStamp()) return@coroutineScope
        DfcPreferences.saveRestoreTimeStamp(restoreTimeStamp)

        val restoreRules = CloudControlHelper.getCloudDataString(context, "DfcRestoreConfig", "rules", "")
        if (restoreRules.isEmpty()) {
            Log.e("DFC_DFCCloudHelper", "pullCloudData: restore rules is empty")
            return@coroutineScope
        }

        DfcFileUtils.instance.logMessage("DFC_DFCCloudHelper", "restore data = $restoreRules")

        val dfcManager = DFCManager.instance
        val hideRestoreRules = DfcRuleHelper.Companion.sharedInstance.expandUserRules(restoreRules)
        val restoreSize = dfcManager.restoreDuplicateFiles(hideRestoreRules)
        Log.i("DFC_DFCCloudHelper", "pullCloudData: restore size = $restoreSize")
    }

    companion object {
        @Volatile
        private var instance: DfcCloudHelper? = null

        /**
         * Creation is synchronized and lazy, so every caller shares one instance.
         */
        @Synchronized
        fun getInstance(): DfcCloudHelper {
            if (instance == null) {
                instance = DfcCloudHelper()
            }
            return instance!!
        }
    }
}
