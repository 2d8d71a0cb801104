/*
 * Stores DFC state in the private "dfc_sp" preferences: a usability flag, a JSON string of the
 * last duplicate-file data and a restore-config timestamp. Reads are synchronous. Every setter
 * writes through commit inside a coroutine launched on BaseScope.scope(), so the write need not
 * have finished when the setter returns.
 */
package miui.dfc.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import com.miui.common.base.BaseScope
import com.miui.optimizecenter.Application
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * DFC 通用SharedPreference修改与记录
 *
 */
object DFCSpHelper {

    private const val SP_NAME = "dfc_sp"

    private const val KEY_DUP_FILES_DATA = "dfc_dup_files_data"
    private const val KEY_FUNCTION_IS_USABLE = "dfc_function_is_usable"
    private const val KEY_RESTORE_CONFIG_TIME_STAMP = "dfc_restore_config_time_stamp"


    private val sharedPreferences by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        Application.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }

    @WorkerThread
    private inline fun commit(crossinline block: (editor: SharedPreferences.Editor) -> Unit) {
        BaseScope.scope().launch {
            sharedPreferences.edit().let {
                block(it)
                it.commit()
            }
        }
    }


    @JvmStatic
    fun isFunctionUsable(): Boolean {
        // Returns true when the flag has never been set.
        return sharedPreferences.getBoolean(KEY_FUNCTION_IS_USABLE, true)
    }

    @WorkerThread
    fun setFunctionUsable(usable: Boolean) {
        commit {
            it.putBoolean(KEY_FUNCTION_IS_USABLE, usable)
        }
    }

    private fun getDupFilesData(): String {
        // Returns "" when the key is missing.
        return sharedPreferences.getString(KEY_DUP_FILES_DATA, "") ?: ""
    }

    @WorkerThread
    fun setDupFilesData(data: String) {
        commit {
            it.putString(KEY_DUP_FILES_DATA, data)
        }
    }

    @WorkerThread
    fun getLastDupFilesData(): Map<String, JSONObject> {
        val map = mutableMapOf<String, JSONObject>()
        val duFilesData = getDupFilesData()
        if (duFilesData.isEmpty()) return map
        val jsonObject = JSONObject(duFilesData)
        jsonObject.keys().forEach {
            val itemJsonObject = jsonObject.getJSONObject(it)
            map[it] = itemJsonObject
        }
        return map
    }

    fun getLastRestoreConfigTimeStamp(): String {
        // Returns "" when no timestamp has been stored.
        return sharedPreferences.getString(KEY_RESTORE_CONFIG_TIME_STAMP, "") ?: ""
    }

    @WorkerThread
    fun setLastRestoreConfigTimeStamp(timeStamp: String) {
        commit {
            it.putString(KEY_RESTORE_CONFIG_TIME_STAMP, timeStamp)
        }
    }
}
