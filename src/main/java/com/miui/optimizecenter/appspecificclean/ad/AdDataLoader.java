/*
 * Keeps one process-wide copy of the ad JSON in a static volatile field that every AdDataLoader
 * shares. refreshAdData runs on a background executor. It first seeds that field from the copy
 * stored in the data_config preferences, but only if the stored language matches the current
 * locale. It then replaces the field with the result of requestAdData and stores that result back.
 * loadAdData parses only the in-memory copy, so it yields an empty list until a refresh has filled
 * it. parseAdItems also sets the init_success flag, which stops requestAdData from sending init=1.
 */
package com.miui.optimizecenter.appspecificclean.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.miui.alterel.R;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.ads.AdNetUtils;
import com.miui.optimizecenter.config.FeatureToggle;
import com.miui.optimizecenter.config.ServerUrls;
import com.miui.optimizecenter.information.AdResponse;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.util.PaddingUtils;
import com.miui.optimizecenter.util.StorageUtils;
import com.miui.optimizecenter.util.SystemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用专清广告数据加载器，负责请求、缓存广告数据并解析为 CardModel 列表。
 */
public class AdDataLoader {
    /**
     * Serializes writes to cachedAdData; loadAdData and the first check in refreshAdData read it
     * without the lock and rely on volatile.
     */
    private static final Object cacheLock = new Object();
    private static volatile String cachedAdData;
    private Context context;

    public AdDataLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns the stored JSON only when its "lang" field equals the current default locale string,
     * ignoring case (for example stored "zh_CN" against locale zh_CN). A mismatch or a parse
     * failure gives null, so data stored for another language never seeds the memory copy.
     */
    public String getCachedAdData() {
        SharedPreferences sp = context.getSharedPreferences("data_config", Context.MODE_PRIVATE);
        String json = sp.getString("app_specific_ad_data", "");
        if (TextUtils.isEmpty(json)) return null;
        
        // 校验语言是否匹配
        try {
            JSONObject jsonObj = new JSONObject(json);
            String adLang = jsonObj.optString("lang");
            String currentLang = Locale.getDefault().toString();
            if (adLang != null && adLang.equalsIgnoreCase(currentLang)) {
                return json;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * 同步请求广告数据，返回响应 JSON 字符串。
     */
    public String requestAdData() {
        Context appContext = context;
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("data_config", 0);
        // init=1 is sent until parseAdItems has seen a successful response and set init_success.
        boolean initSuccess = sharedPreferences.getBoolean("init_success", false);
        HashMap<String, String> params = new HashMap<>();
        if (!initSuccess) {
            params.put("init", "1");
        }
        if (!SystemInfo.isInternationalBuild()) {
            params.put("channel", "01-1-01");
            params.put("vf", "1");
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean featureSupported = FeatureToggle.isSupported(context);
        boolean settingWlan = prefs.getBoolean(context.getString(R.string.preference_key_information_setting_wlan), false);
        // On a fold device settingClose is always false, so the close preference is ignored there.
        boolean settingClose = !PaddingUtils.isFoldDevice() && prefs.getBoolean(context.getString(R.string.preference_key_information_setting_close), true);
        StorageUtils.StorageInfo storageInfo = StorageUtils.getStorageInfo(context);
        params.put("ds", String.valueOf(storageInfo.dataSize));
        params.put("dsa", String.valueOf(storageInfo.dataSizeAvailable));
        // setting is "2" when the feature is supported and the close option is off, otherwise "1"
        // when the WLAN option is on, and it is left out when neither holds; for example, a fold
        // device with the feature supported always sends "2".
        if (featureSupported && !settingClose) {
            params.put("setting", "2");
        } else if (settingWlan) {
            params.put("setting", "1");
        }
        // The params map and the ad URL go to AdNetUtils.signParams, and its return value is
        // handed back as the response string; refreshAdData treats an empty result as nothing to
        // cache.
        return AdNetUtils.signParams(params, ServerUrls.getAdUrl(context));
    }

    /**
     * 异步刷新广告数据，结果缓存至 SharedPreferences 及内存。
     */
    public void refreshAdData() {
        TaskExecutor.getInstance().executeLight(() -> {
            // Seeds from storage only when memory is empty; the re-check inside the lock keeps a
            // value another thread stored meanwhile from being overwritten by the older stored
            // copy.
            if (TextUtils.isEmpty(cachedAdData)) {
                String local = getCachedAdData();
                synchronized (cacheLock) {
                    if (TextUtils.isEmpty(cachedAdData)) {
                        cachedAdData = local;
                    }
                }
            }
            String requested = requestAdData();
            // An empty or null result leaves both the memory copy and the stored copy unchanged.
            if (!TextUtils.isEmpty(requested)) {
                synchronized (cacheLock) {
                    cachedAdData = requested;
                }
                saveAdData(requested);
            }
        });
    }

    /**
     * commit() writes synchronously and blocks until the write finishes; refreshAdData calls this
     * from its executor task.
     */
    public void saveAdData(String json) {
        context.getSharedPreferences("data_config", 0)
                .edit()
                .putString("app_specific_ad_data", json)
                .commit();
    }

    /**
     * 解析内存中缓存的广告数据并回调结果
     */
    public void loadAdData(LoadCallback callback) {
        // The callback runs on the caller's thread and always receives a non-null list, which is
        // empty when nothing is cached or parsing yields nothing.
        List<CardModel> result = new ArrayList<>();

        List<CardModel> cached = null;
        if (!TextUtils.isEmpty(cachedAdData)) {
            cached = parseAdItems(cachedAdData);
        }

        if (cached != null && !cached.isEmpty()) {
            result.addAll(cached);
        }
        callback.onResult(result);
    }

    public List<CardModel> parseAdItems(String json) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            // A null AdResponse from the "rs" key means there is nothing to show.
            AdResponse data = AdResponse.fromJson(new JSONObject(json), "rs");
            if (data == null) return new ArrayList<>();

            // init_success is written at most once, on the first successful response, and from
            // then on requestAdData omits init=1.
            SharedPreferences sp = context.getSharedPreferences("data_config", 0);

            // 标记初始化成功
            if (data.isSuccess() && !sp.getBoolean("init_success", false)) {
                sp.edit().putBoolean("init_success", true).commit();
            }

            return data.getCards();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public interface LoadCallback {
        void onResult(List<CardModel> items);
    }
}
