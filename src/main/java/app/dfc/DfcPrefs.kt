/*
 * Stores a usability flag, a JSON string of duplicate-file entries and a restore timestamp in one
 * private preferences file. Setters queue their writes as coroutines on the main scope, so a read
 * straight after a setter may still see the old value.
 */
package app.dfc

import android.content.Context
import android.content.SharedPreferences
import com.miui.common.base.CoroutineScopes
import com.miui.optimizecenter.Application
import kotlinx.coroutines.launch
import org.json.JSONObject

object DfcPrefs {
    private val sharedPreferences: SharedPreferences by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Application.getInstance().getSharedPreferences("dfc_sp", Context.MODE_PRIVATE)
    }

    /**
     * The caller returns at once, and the block applies its edits and commits them later, inside
     * the launched coroutine.
     */
    private fun editPrefs(memberFunction: SharedPreferences.Editor.() -> Unit) {
        CoroutineScopes.getMainScope().launch {
            val editor = sharedPreferences.edit()
            memberFunction(editor)
            editor.commit()
        }
    }

    fun setFunctionUsable(isUsable: Boolean) {
        editPrefs {
            putBoolean("dfc_function_is_usable", isUsable)
        }
    }

    @JvmStatic
    fun isFunctionUsable(): Boolean {
        // When the flag has never been written, this returns true.
        return sharedPreferences.getBoolean("dfc_function_is_usable", true)
    }

    private fun getDupFilesData(): String {
        return sharedPreferences.getString("dfc_dup_files_data", "") ?: ""
    }

    fun setDupFilesData(data: String) {
        editPrefs {
            putString("dfc_dup_files_data", data)
        }
    }

    fun getDupFilesMap(): Map<String, JSONObject> {
        val result = mutableMapOf<String, JSONObject>()

        val data = getDupFilesData()
        // A missing or empty string gives an empty map, because JSONObject("") would throw.
        if (data.isEmpty()) return result

        val jsonObject = JSONObject(data)
        for (key in jsonObject.keys()) {
            // Every top-level value must itself be a JSON object, or getJSONObject throws a
            // JSONException.
            val value = jsonObject.getJSONObject(key)
            result[key] = value
        }

        return result
    }

    fun getRestoreTimeStamp(): String {
        return sharedPreferences.getString("dfc_restore_config_time_stamp", "") ?: ""
    }

    fun setRestoreTimeStamp(timeStamp: String) {
        editPrefs {
            putString("dfc_restore_config_time_stamp", timeStamp)
        }
    }
}
