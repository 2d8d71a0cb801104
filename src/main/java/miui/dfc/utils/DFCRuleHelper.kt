/*
 * Splits a JSON array of rule entries into three files in the app's files directory (normal rules,
 * high-level rules and a flat list of except regexes) and reads them back with the "{user_id}"
 * placeholder filled for the current user. A read that finds its file absent first regenerates all
 * three from the bundled default asset, which also pushes the except rules to DFCManager. Writes
 * happen only after the whole input parses and at least one entry has a supported type. In XSpace
 * each placeholder entry is emitted twice, once with "0" and once with "999" and a ".xspace" sid
 * suffix, while private space gets an empty string.
 */
package miui.dfc.utils

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.miui.optimizecenter.Application
import miui.dfc.DFCManager
import org.json.JSONArray
import org.json.JSONObject
import p5.FileUtils
import p5.UserHelper

/**
 * Dfc规则帮助类
 *
 */
class DFCRuleHelper private constructor() {

    companion object {

        const val TAG = "DFC_DFCRuleHelper"

        /**
         * Resolved once, on first use, from the application's files directory; every rule file is
         * read, written and deleted here.
         */
        val DIR_PATH by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Application.getInstance().filesDir.path
        }

        @Volatile
        private var instance: DFCRuleHelper? = null

        /**
         * Synchronized on the companion, so concurrent first calls still create only one instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): DFCRuleHelper {
            if (instance == null) {
                instance = DFCRuleHelper()
            }
            return instance!!
        }

        const val DEFAULT_CONFIG_NAME = "dfc_default_config.json"

        const val FILE_NORMAL_RULE = "dfc_normal_rules.config"
        const val FILE_HIGH_LEVEL_RULE = "dfc_high_level_rules.config"
        const val FILE_EXCEPT_RULE = "dfc_except_rules.config"

    }


    @WorkerThread
    fun getNormalScanRules(): String {
        // Normal and high-level rules pass through getRules for user substitution, but except
        // rules are returned raw.
        return getRules(commonGetRules(FILE_NORMAL_RULE))
    }


    @WorkerThread
    fun getHighLevelScanRules(): String {
        return getRules(commonGetRules(FILE_HIGH_LEVEL_RULE))
    }


    @WorkerThread
    fun getExceptRules(): String {
        return commonGetRules(FILE_EXCEPT_RULE)
    }


    /**
     * If the file is missing, all three files are regenerated from the default asset before the
     * read, so the first call of any getter can do file and asset I/O.
     */
    private fun commonGetRules(filename: String): String {
        if (!DFCCommonUtil.isFileExists(DIR_PATH, filename)) {
            productDefaultConfig(Application.getInstance())
        }
        return DFCCommonUtil.getFileContent(DIR_PATH, filename)
    }

    /**
     * updateRules must run first so the except-rules file exists when getExceptRules reads it
     * back. If it wrote none, getExceptRules is not called, as it would call back here.
     */
    private fun productDefaultConfig(context: Context) {
        val defaultConfig = FileUtils.readAsset(context, DEFAULT_CONFIG_NAME)
        updateRules(defaultConfig)
        if (DFCCommonUtil.isFileExists(DIR_PATH, FILE_EXCEPT_RULE)) {
            DFCManager.getInstance().setDFCExceptRules(getExceptRules())
        }
    }


    @WorkerThread
    fun handleRestoreRules(data: String): String {
        // Applies only the user substitution to the given text; nothing is saved.
        return getRules(data)
    }

    @WorkerThread
    fun updateRules(rules: String) {
        // Empty input leaves the existing rule files untouched.
        if (rules.isEmpty()) {
            Log.e(TAG, "updateRules: rules is Empty.")
            return
        }
        // A missing "type", "sid", "rule", "highLevelRule" or "exceptRule" key, or missing
        // "dirs"/"regs", in a supported entry throws here; because saving comes after the loop,
        // such an input writes no file.
        try {
            val jsonArray = JSONArray(rules)
            val length = jsonArray.length()
            val normalRuleArray = JSONArray()
            val highLevelRuleArray = JSONArray()
            val exceptRuleArray = JSONArray()
            var validSidCount = 0
            // Example: for [{type:1,...},{type:9,...}] only the first entry lands in each output
            // array, and the second's rule keys are never read.
            for (idx in 0 until length) {
                val jsonObject = jsonArray.getJSONObject(idx)
                if (RuleTypeUtil.isSupportRuleType(jsonObject.getInt("type"))) {
                    validSidCount++
                    normalRuleArray.put(getPerRuleJSONObject("rule", idx, jsonArray))
                    highLevelRuleArray.put(getPerRuleJSONObject("highLevelRule", idx, jsonArray))
                    addExceptRule(idx, jsonArray, exceptRuleArray)
                }
            }
            // With no supported entry, the old files are kept rather than overwritten with empty
            // arrays.
            if (validSidCount == 0) {
                Log.e(TAG, "updateRules: fail reason: validSidCount is 0")
                return
            }
            // Each save replaces the whole previous file.
            DFCCommonUtil.saveFile(DIR_PATH, FILE_NORMAL_RULE, normalRuleArray.toString())
            DFCCommonUtil.saveFile(DIR_PATH, FILE_HIGH_LEVEL_RULE, highLevelRuleArray.toString())
            DFCCommonUtil.saveFile(DIR_PATH, FILE_EXCEPT_RULE, exceptRuleArray.toString())
        } catch (e: Exception) {
            Log.e(TAG, "updateRules: $e")
        }
    }

    /**
     * Builds {sid, type, dirs, regs}, taking dirs and regs from the sub-object named by key. The
     * type is copied with getString, so a numeric 1 is stored as the string "1".
     */
    private fun getPerRuleJSONObject(key: String, idx: Int, jsonArray: JSONArray): JSONObject {
        val jsonObject = jsonArray.getJSONObject(idx)
        return JSONObject().apply {
            putOpt("sid", jsonObject.getString("sid"))
            putOpt("type", jsonObject.getString("type"))
            putOpt("dirs", jsonObject.getJSONObject(key).getJSONArray("dirs"))
            putOpt("regs", jsonObject.getJSONObject(key).getJSONArray("regs"))
        }
    }


    /**
     * Appends each string of the entry's exceptRule.regs to the shared array, so regexes from all
     * entries end up in one flat list, duplicates included.
     */
    private fun addExceptRule(idx: Int, rulesArray: JSONArray, exceptRuleArray: JSONArray) {
        val regs = rulesArray.getJSONObject(idx).getJSONObject("exceptRule").getJSONArray("regs")
        for (j in 0 until regs.length()) {
            exceptRuleArray.put(exceptRuleArray.length(), regs.getString(j))
        }
    }


    @WorkerThread
    fun resetRules() {
        // After deletion the next getter regenerates the files from the default asset. An
        // exception on one delete skips the deletes after it.
        try {
            DFCCommonUtil.deleteFile(DIR_PATH, FILE_NORMAL_RULE)
            DFCCommonUtil.deleteFile(DIR_PATH, FILE_HIGH_LEVEL_RULE)
            DFCCommonUtil.deleteFile(DIR_PATH, FILE_EXCEPT_RULE)
        } catch (e: Exception) {
            Log.e(TAG, "resetRules: $e")
        }
    }

    /**
     * Empty input is returned unchanged. Example outside XSpace and private space, for user 10:
     * "d{user_id}" becomes "d10".
     */
    private fun getRules(rules: String): String {
        if (rules.isEmpty()) {
            return rules
        }
        // Example: [{sid:"a",dirs:["d{user_id}"]}] becomes
        // [{sid:"a",dirs:["d0"]},{sid:"a.xspace",dirs:["d999"]}]. Entries without the placeholder
        // appear once. A parse failure yields "".
        return if (UserHelper.isXSpace()) {
            val xSpaceRules = rules.replace("{user_id}", "0")
            try {
                val rulesJsonArray = JSONArray(xSpaceRules)
                // Parsed separately so that the sid suffix added below does not change the "0"
                // copies already in rulesJsonArray.
                val rulesJsonArrayNew = JSONArray(rules)
                val length = rulesJsonArrayNew.length()
                for (i in 0 until length) {
                    val jsonObject: JSONObject = rulesJsonArrayNew.getJSONObject(i)
                    val jsonObjectString = jsonObject.toString()
                    if (jsonObjectString.contains("{user_id}")) {
                        jsonObject.putOpt("sid", jsonObject.getString("sid") + ".xspace")
                        val putJsonObjectString = jsonObject.toString().replace("{user_id}", "999")
                        rulesJsonArray.put(rulesJsonArray.length(), JSONObject(putJsonObjectString))
                    }
                }
                rulesJsonArray.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        } else if (UserHelper.isPrivateSpace()) {
            ""
        } else {
            rules.replace("{user_id}", UserHelper.currentUserId().toString())
        }
    }

}
