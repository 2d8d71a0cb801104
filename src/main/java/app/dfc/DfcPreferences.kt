/*
 * Wraps the dfc_sp shared preferences, which hold a usable flag, the last restore timestamp and a
 * JSON blob of duplicate-file data that is read back as a map. Reads go straight to the lazily
 * created preferences. Every setter goes through edit, which writes on a background coroutine.
 */
package app.dfc

import android.content.Context
import android.content.SharedPreferences
import com.miui.common.base.LazyServices
import com.miui.optimizecenter.Application
import kotlinx.coroutines.launch
import org.json.JSONObject

object DfcPreferences {
    @JvmStatic
    val isDfcUsable: Boolean get() = prefs.getBoolean("dfc_function_is_usable", true)

    fun getRestoreTimeStamp(): String =
        prefs.getString("dfc_restore_config_time_stamp", "") ?: ""

    private fun getDupFilesData(): String =
        prefs.getString("dfc_dup_files_data", "") ?: ""

    /**
     * Parses the stored JSON object into a map from each top-level key to its nested object. Empty
     * data gives an empty map. Malformed data, or a value that is not an object, throws
     * JSONException.
     */
    val dupFilesMap: Map<String, JSONObject>
        get() {
            val map = mutableMapOf<String, JSONObject>()
            val dataStr = getDupFilesData()
            if (dataStr.isEmpty()) return map
            val jsonObject = JSONObject(dataStr)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = jsonObject.getJSONObject(key)
            }
            return map
        }

    fun saveDupFilesData(json: String) {
        edit { it.putString("dfc_dup_files_data", json) }
    }

    fun setDfcUsable(usable: Boolean) {
        edit { it.putBoolean("dfc_function_is_usable", usable) }
    }

    fun saveRestoreTimeStamp(timeStamp: String) {
        edit { it.putString("dfc_restore_config_time_stamp", timeStamp) }
    }

    private val prefs: SharedPreferences by lazy {
        createPrefs()
    }

    private fun createPrefs(): SharedPreferences =
        Application.getInstance().getSharedPreferences("dfc_sp", Context.MODE_PRIVATE)

    // Applies and commits the edit on a background coroutine.
    private fun edit(ops: (SharedPreferences.Editor) -> Unit) {
        // Because the write is asynchronous, a read made right after a setter returns may still
        // see the previous value.
        LazyServices.getCoroutineScope().launch {
            val editor = prefs.edit()
            ops(editor)
            editor.commit()
        }
    }
}
