/*
 * Supplies the cards for a result screen, taken either from a layout string cached in the
 * "data_config" preferences or from two built-in entries. preload runs as a job in the scope from
 * LazyServices.getPrimary(). It restores the stored layout when none is held in memory. It then
 * builds a signed query string, keeps it as layoutData with its "lang" value, and writes it back
 * to preferences. launchWithBlock reads layoutData and language to choose between parsed items and
 * the defaults. The single shared instance holds both fields for every caller.
 */
package com.miui.dfc

import app.model.BaseModel
import app.model.DfcFunctionEntry
import model.SeparatorItem

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log

import app.util.PaddingDeviceUtils
import app.util2.StorageHelper

import com.miui.common.base.LazyServices
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.ads.AdNetUtils
import com.miui.optimizecenter.config.FeatureToggle
import com.miui.optimizecenter.config.ServerUrls
import com.miui.optimizecenter.information.InformationData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class DfcResultDataManager private constructor() {
    /**
     * Lazy, so the Application instance is fetched on first use rather than when the singleton is
     * built.
     */
    private val appLazy = lazy { Application.getInstance() }
    private val application: Application
        get() = appLazy.value

    /**
     * Guards the writes to layoutData and language made by preload.
     */
    private val lock = Any()

    /**
     * Empty or null means no layout, and launchWithBlock then falls back to buildDefaultItems.
     */
    private var layoutData: String? = null
    /**
     * A null or empty value counts as a match for any device locale in isLanguageMatch.
     */
    private var language: String? = null

    companion object {
        @Volatile
        private var instance: DfcResultDataManager? = null

        /**
         * Synchronized on the companion, so concurrent first callers all receive the same
         * instance.
         */
        @Synchronized
        fun getInstance(): DfcResultDataManager {
            if (instance == null) {
                instance = DfcResultDataManager()
            }
            return instance!!
        }

    }

    // Builds the card list in the background, then hands it to [block] in the caller's context.
    fun launchWithBlock(
        scope: CoroutineScope,
        block: suspend CoroutineScope.(List<BaseModel>) -> Unit
    ) {
        scope.launch {
            // The list is built in the scope returned by LazyServices.getPrimary(). The outer
            // launch in the caller's scope only starts that job.
            LazyServices.getPrimary().launch {
                val result: MutableList<BaseModel> = ArrayList()
                val defaultList = ArrayList<BaseModel>()

                if (!TextUtils.isEmpty(layoutData) && isLanguageMatch()) {
                    val list = parseJsonItems(layoutData)
                    if (list != null) {
                        defaultList += list
                    }
                }
                // The fallback is chosen before separators are removed, so a layout made only of
                // SeparatorItem entries gives an empty result rather than the defaults.
                if (!defaultList.isEmpty()) {
                    defaultList.forEach {
                        if (it !is SeparatorItem) {
                            result.add(it)
                        }
                    }
                } else {
                    result += buildDefaultItems()
                }

                // Switches back to the caller's context, so block runs where the caller's scope
                // runs, not on the background job.
                withContext(scope.coroutineContext) {
                    block(result)
                }
            }
        }
    }

    fun preload() {
        Log.i("DFC_DFCResultDataManager", "preLoad")
        LazyServices.getPrimary().launch {
            // The stored layout is read only when nothing is in memory, so later preload calls
            // skip the preferences read.
            if (TextUtils.isEmpty(layoutData)) {
                val data = readLayoutData()
                synchronized(lock) { layoutData = data }
            }
            val data = buildQueryParams()
            if (!TextUtils.isEmpty(data)) {
                // If the new string is not valid JSON, the previous language is kept.
                val lang = try {
                    JSONObject(data).optString("lang")
                } catch (e: JSONException) {
                    language
                }
                // Both fields are set in one block, so a concurrent preload cannot leave a layout
                // paired with another layout's language.
                synchronized(lock) {
                    layoutData = data
                    language = lang
                }
                writeLayoutData(data)
            }
        }
    }

    /**
     * Returns two fixed entries sharing one key, with function ids 28 and 24, style 2, template 3
     * and icons from assets.
     */
    private fun buildDefaultItems(): MutableList<BaseModel> {
        val items = mutableListOf<BaseModel>()
        val gridCard = DfcFunctionEntry("repeated_file_compression").apply {
            functionId = 28
            setTitle(application.getString(2131821817))
            setSummary(application.getString(2131821797))
            setButton(application.getString(2131821123))
            setStyle(2)
            setTemplate(3)
            setIconUrl("assets://img/xiezai.webp")
        }
        items += gridCard
        val gridAntivirus = DfcFunctionEntry("repeated_file_compression").apply {
            functionId = 24
            setTitle(application.getString(com.miui.alterel.R.string.dfc_result_virus_title))
            setSummary(application.getString(2131821808))
            setButton(application.getString(2131821123))
            setStyle(2)
            setTemplate(3)
            setIconUrl("assets://img/bingdusaomiao.webp")
        }
        items += gridAntivirus
        return items
    }

    /**
     * Example: a language of "en_us" matches a default locale whose toString is "en_US", because
     * case is ignored.
     */
    private fun isLanguageMatch(): Boolean {
        return TextUtils.isEmpty(this.language) ||
                this.language.equals(
                    Locale.getDefault().toString(),
                    ignoreCase = true
                )
    }

    /**
     * Large screens return false whatever the preference holds. Otherwise the stored boolean is
     * read, with true as its default, and a null sp falls back to the default preferences.
     */
    private fun isPreferenceEnabled(sp: SharedPreferences?): Boolean {
        if (PaddingDeviceUtils.isLargeScreen()) {
            return false
        }
        val prefs = sp ?: PreferenceManager.getDefaultSharedPreferences(Application.getInstance())
        return prefs.getBoolean(
            Application.getInstance().getString(2131821574),
            true
        )
    }

    /**
     * Sets language as a side effect even when it then returns null. Empty data, a mismatched
     * language and invalid JSON all give null.
     */
    private fun readLayoutData(): String? {
        val data = application.getSharedPreferences("data_config", Context.MODE_PRIVATE)
            .getString("dfc_layout_data", "")
        if (TextUtils.isEmpty(data)) {
            return null
        } else {
            try {
                language = JSONObject(data).optString("lang")
                if (isLanguageMatch()) {
                    return data
                } else {
                    return null
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun buildQueryParams(): String? {
        val preferences = application.getSharedPreferences("data_config", Context.MODE_PRIVATE)
        val initSuccess = preferences.getBoolean("initSuccess", false)
        val params = HashMap<String, String>()
        // "init" is sent as "1" until parseJsonItems records initSuccess from a response.
        if (!initSuccess) params["init"] = "1"
        params["channel"] = "01-33"
        params["vf"] = "1"
        val sp = PreferenceManager.getDefaultSharedPreferences(application)
        val isFeatureSupported = FeatureToggle.isSupported(application)
        val notRecommendNewsInMobileNet = sp.getBoolean(application.getString(2131821575), false)
        val isPrefEnabled = isPreferenceEnabled(sp)
        val storageInfo = StorageHelper.getStorageInfo(application)
        // Total and free storage are sent as decimal strings.
        params["ds"] = storageInfo.total.toString()
        params["dsa"] = storageInfo.free.toString()
        // "setting" is "2" when the feature is supported but the preference is off. Otherwise it
        // is "1" when news is not recommended on mobile data, and it is omitted when neither applies.
        if (isFeatureSupported && !isPrefEnabled) {
            params["setting"] = "2"
        } else if (notRecommendNewsInMobileNet) {
            params["setting"] = "1"
        }
        // The signed result is what preload stores as the layout.
        return AdNetUtils.signParams(params, ServerUrls.getAdUrl(application))
    }

    private fun parseJsonItems(json: String?): List<BaseModel>? {
        if (TextUtils.isEmpty(json)) {
            return null
        } else {
            try {
                val jsonObject = JSONObject(json)
                val response =
                    InformationData.parse(jsonObject, "repeated_file_compression")
                if (response == null) return null
                val sp = application.getSharedPreferences("data_config", Context.MODE_PRIVATE)
                val initSuccess = sp.getBoolean("initSuccess", false)
                // The flag is written once: only when the response reports init and the flag is
                // still false. commit writes it synchronously.
                if (response.isInit() && !initSuccess) {
                    sp.edit().putBoolean("initSuccess", true).commit()
                }
                return response.getItems()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            return null
        }
    }

    private fun writeLayoutData(data: String?) {
        val preferences = application.getSharedPreferences("data_config", Context.MODE_PRIVATE)
        // commit writes synchronously; preload calls it from its background job.
        preferences.edit().putString("dfc_layout_data", data).commit()
    }
}
