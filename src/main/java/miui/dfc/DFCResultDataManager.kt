/*
 * Supplies one shared set of result cards for the CATEGORY page and caches the layout string they
 * are parsed from. preLoad runs on the app-wide coroutine scope. It fills layoutStringCache from
 * the saved preference string when the cache is empty, then replaces it with the string from
 * loadLayoutFileFromNet and saves that string back. loadData later parses the cache away from the
 * caller's context, drops header items, and falls back to two built-in cards when nothing parses.
 * It then passes the list to the callback in the caller's context. lastLang ties the cached layout
 * to the device locale.
 */
package miui.dfc

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import com.miui.alterel.R
import com.miui.common.base.AppCoroutineScopes
import com.miui.optimizecenter.Application
import com.miui.optimizecenter.information.InformationParser
import com.miui.optimizecenter.information.InformationUtils
import e4.AppKeys
import e4.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import p4.AdItem
import p4.CategoryAdItem
import p4.HeaderAdItem
import p5.ShortcutPolicy
import p5.StorageUtils
import v3.UrlBuilder
import java.util.Locale

class DFCResultDataManager private constructor() {
  /**
   * Language taken from the "lang" field of the cached layout. When it is null or empty,
   * isLocalConfig accepts the cache for any locale.
   */
  private var lastLang: String? = null
  private val context by lazy { Application.getAppContext() }
  private val sCacheLock = Object()
  /**
   * Raw JSON layout string written by preLoad; loadData parses it only while isLocalConfig holds.
   */
  internal var layoutStringCache: String? = null

  /**
   * Fallback cards for loadData: app management and virus scan, each with layout style 2, three
   * columns and a bundled asset icon.
   */
  internal fun getDefaultList() = mutableListOf<AdItem>().apply {
    val appManageItem = CategoryAdItem(CATEGORY).apply {
      itemType = 28
      title = InformationUtils.getString(R.string.title_of_app_manage)
      tips = InformationUtils.getString(R.string.tips_of_app_manage)
      buttonText = InformationUtils.getString(R.string.go_to)
      layoutStyle = 2
      columnCount = 3
      iconUrl = "assets://img/xiezai.png"
    }
    add(appManageItem)

    val virusScanItem = CategoryAdItem(CATEGORY).apply {
      itemType = 24
      title = InformationUtils.getString(R.string.virus_scan)
      tips = InformationUtils.getString(R.string.tips_of_virus_scan)
      buttonText = InformationUtils.getString(R.string.go_to)
      layoutStyle = 2
      columnCount = 3
      iconUrl = "assets://img/bingdusaomiao.png"
    }
    add(virusScanItem)
  }

  // 未记录语言或记录的语言与当前语言一致时，才使用缓存的布局数据
  internal val isLocalConfig: Boolean
    get() {
      // Example: if lastLang is "en_US" and the locale is "en_us", the result is true; if the
      // locale is "zh_CN", it is false and loadData shows the default list.
      val currentLang = Locale.getDefault().toString()
      return TextUtils.isEmpty(lastLang) || lastLang.equals(currentLang, ignoreCase = true)
    }

  /**
   * Returns false whenever ShortcutPolicy.isDisabled is set. Otherwise it reads the setting from
   * sp or the default preferences, and an unset key counts as true.
   */
  private fun isOpenNews(sp: SharedPreferences?) = if (ShortcutPolicy.isDisabled) false else
    (sp ?: PreferenceManager.getDefaultSharedPreferences(Application.getAppContext()))
      .getBoolean(Application.getAppContext()
        .getString(R.string.preference_key_information_setting_close), true)

  private fun loadLayoutFileFromLocal(): String? {
    val sp = context.getSharedPreferences(LOCAL_CACHE_FILE_NAME, Context.MODE_PRIVATE)
    val data = sp.getString(LAYOUT_DATA, "")

    if (TextUtils.isEmpty(data)) return null
    try {
      // optString yields "" when "lang" is absent, which makes isLocalConfig true.
      lastLang = JSONObject(data).optString("lang")
      // On a language mismatch this returns null, but lastLang still holds the saved language.
      if (isLocalConfig) return data
    } catch (e: JSONException) {
      e.printStackTrace()
    }
    return null
  }

  private fun loadLayoutFileFromNet(): String? {
    val sp = context.getSharedPreferences(LOCAL_CACHE_FILE_NAME, Context.MODE_PRIVATE)
    // Stays false until parseData records a layout that asks for init, so requests carry init=1
    // until then.
    val isInit = sp.getBoolean(KEY_INIT_SUCCESS, false)

    val requestParams = HashMap<String, String>()
    if (!isInit) {
      requestParams["init"] = "1"
    }
    requestParams[PARAM_CHANNEL] = "01-33"
    requestParams["vf"] = "1"
    val sp2 = PreferenceManager.getDefaultSharedPreferences(context)
    val isMobileDataRequest = NetworkUtils.isMobileNetwork(context)
    val isOnlyWifi = sp2.getBoolean(context.getString(R.string.preference_key_information_setting_wlan), false)
    val isCloseNews = !isOpenNews(sp2)
    val storageInfo = StorageUtils.getStorageInfo(context)
    requestParams[PARAM_TOTAL_STOREAE] = storageInfo.total.toString()
    requestParams[PARAM_STOREAE_AVAILABLE] = storageInfo.available.toString()
    // Example: on mobile data with news enabled and the Wi-Fi-only setting on, setting becomes
    // "1". With neither condition, no setting key is sent.
    if (isMobileDataRequest && isCloseNews) {
      //用流量且新闻关闭
      requestParams[PARAM_SETTING] = "2";
    } else if (isOnlyWifi) {
      requestParams[PARAM_SETTING] = "1";
    }

    // preLoad caches and saves whatever string UrlBuilder.build returns here.
    return UrlBuilder.build(requestParams, AppKeys.getKey(context))
  }

  /**
   * 解析数据；若下发数据要求标记初始化，则记录初始化成功，之后的请求不再带 init 参数。
   */
  internal fun parseData(data: String?): List<AdItem>? {
    if (TextUtils.isEmpty(data)) return null
    try {
      val detailItem = InformationParser.parse(JSONObject(data), CATEGORY, false) ?: return null
      val sharePrefs = context.getSharedPreferences(LOCAL_CACHE_FILE_NAME, Context.MODE_PRIVATE)
      // The flag is written only once; after that, loadLayoutFileFromNet stops adding init.
      if (detailItem.shouldMarkInit() && !sharePrefs.getBoolean(KEY_INIT_SUCCESS, false)) {
        sharePrefs.edit().putBoolean(KEY_INIT_SUCCESS, true).commit()
      }
      return detailItem.adItems
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return null
  }

  private fun saveLayoutFileToLocal(data: String?) {
    context.getSharedPreferences(LOCAL_CACHE_FILE_NAME, Context.MODE_PRIVATE).edit().putString(LAYOUT_DATA, data).commit()
  }

  fun loadData(scope: CoroutineScope, block: suspend CoroutineScope.(adItems: List<AdItem>) -> Unit) {
    scope.launch {
      // Parsing runs on the app-wide scope rather than on the caller's dispatcher.
      AppCoroutineScopes.get().launch {
        var items = mutableListOf<AdItem>()
        val netItem = ArrayList<AdItem>()
        // A cache saved under a different language is ignored.
        if(!layoutStringCache.isNullOrEmpty() && isLocalConfig){
          val data = parseData(layoutStringCache)
          if(data != null) netItem.addAll(data)
        }
        if (netItem.isNotEmpty()) {
          // If every parsed item is a header, the callback receives an empty list, not the
          // defaults.
          items = netItem.filter { it !is HeaderAdItem }.toMutableList()
        } else {
          items.addAll(getDefaultList())
        }

        // 在原生的 scope 上切换线程
        withContext(scope.coroutineContext) {
          block(items)
        }
      }
    }
  }

  fun preLoad() {
    Log.i(TAG, "preLoad")
    AppCoroutineScopes.get().launch {
      // The saved copy is read only when nothing is cached yet.
      if(layoutStringCache.isNullOrEmpty()){
        loadLayoutFileFromLocal().also {
          synchronized(sCacheLock) { layoutStringCache = it }
        }
      }
      loadLayoutFileFromNet()?.let {
        if(it.isNotEmpty()){
          // If the string is not JSON, the previous language is kept.
          val lang = try { JSONObject(it).optString("lang") } catch (e: JSONException) { lastLang }
          // The cache and its language are swapped together under sCacheLock.
          synchronized(sCacheLock) { layoutStringCache = it; lastLang = lang }
          saveLayoutFileToLocal(it)
        }
      }
    }
  }

  companion object {
    const val CATEGORY = "repeated_file_compression"
    const val TAG = "DFC_DFCResultDataManager"
    const val LAYOUT_DATA = "dfc_layout_data"
    const val LOCAL_CACHE_FILE_NAME = "data_config"
    const val KEY_INIT_SUCCESS = "initSuccess"
    const val PARAM_CHANNEL = "channel"
    const val PARAM_SETTING = "setting"
    const val PARAM_TOTAL_STOREAE = "ds"
    const val PARAM_STOREAE_AVAILABLE = "dsa"
    @Volatile
    private var instance: DFCResultDataManager? = null
    @JvmStatic
    @Synchronized
    fun getInstance() = instance ?: DFCResultDataManager().also { instance = it }
  }
}
