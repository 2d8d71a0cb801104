/*
 * Builds a list of items for one screen. It puts a CleanSizeItem first, then the items parsed from
 * a cached layout JSON when one exists and its language matches the current locale, and otherwise
 * the default items from InformationDataManager; SeparatorItem entries are dropped in both cases.
 * requestList and scheduleLayoutLoad each submit work to TaskExecutor and cancel their previous
 * task of the same kind. scheduleLayoutLoad fills the static layout cache from the "data_config"
 * preferences and then replaces it with the request result, so what requestList delivers depends
 * on whether a layout load has finished before it. cachedLayout and cachedLanguage are static and
 * shared by all instances.
 */
package com.miui.optimizecenter.main;

import com.miui.optimizecenter.ads.AdNetUtils;
import com.miui.optimizecenter.config.FeatureToggle;
import com.miui.optimizecenter.config.ServerUrls;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.clean2.TaskExecutor;
import app.util2.DeviceBuild;
import app.util2.PaddingDeviceUtils;
import app.util2.StorageHelper;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.appcleaner.information.InformationDataManager;
import com.miui.optimizecenter.information.InformationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import model.CleanSizeItem;
import model.SeparatorItem;

import task.CancelableTask;

public class InformationDataLoader {
    /**
     * The locale string the cached layout was written for; an empty value counts as a match.
     */
    private static String cachedLanguage;
    /**
     * Only the writes in refreshLayoutData take this lock.
     */
    private static final Object cacheLock = new Object();
    private static String cachedLayout;
    private CancelableTask layoutTask;
    private CancelableTask listTask;
    private Context context;

    public interface ItemsCallback {
        /**
         * The list holds mixed item types with no type parameter.
         */
        void onItemsLoaded(List list);
    }

    public InformationDataLoader(Context context) {
        this.context = context;
    }

    public void requestList(final ItemsCallback itemsCallback) {
        if (this.listTask != null) {
            this.listTask.cancel(null);
        }
        this.listTask = TaskExecutor.getInstance().submit(new Runnable() {
            public void run() {
                InformationDataLoader.this.deliverList(itemsCallback);
            }
        });
    }

    // 优先使用缓存的布局数据，否则使用本地数据
    private void deliverList(ItemsCallback itemsCallback) {
        List arrayList = new ArrayList();
        // The freed-size card comes first; ResultFragment fills in its sizes.
        arrayList.add(new CleanSizeItem("rs"));
        // Example: cachedLanguage "en_US" with the current locale "zh_CN" gives null here, so the
        // local items are used.
        List parsed = TextUtils.isEmpty(cachedLayout) ? null : !isLanguageMatch() ? null : parseItems(cachedLayout);
        // This also falls back when parsing yields an empty list or fails, since parseItems
        // returns null on any exception.
        if (parsed == null || parsed.isEmpty()) {
            arrayList.addAll(getLocalItems());
        } else {
            for (Object item : parsed) {
                if (!(item instanceof SeparatorItem)) {
                    arrayList.add(item);
                }
            }
        }
        // The callback always receives at least the CleanSizeItem.
        itemsCallback.onItemsLoaded(arrayList);
    }

    public void cancelTasks() {
        if (this.layoutTask != null) {
            this.layoutTask.cancel(null);
            // Clearing the field stops a later request from cancelling a task that has already
            // ended.
            this.layoutTask = null;
        }
        if (this.listTask != null) {
            this.listTask.cancel(null);
            this.listTask = null;
        }
    }

    public static void clearCache() {
        // Clears both the memory copy and the stored copy; cachedLanguage is left as it is.
        cachedLayout = null;
        Application.getInstance().getSharedPreferences("data_config", Context.MODE_PRIVATE).edit().remove("layout_data").apply();
    }

    public static boolean isLanguageMatch() {
        // The comparison ignores case, so "en_us" matches a locale whose toString() is "en_US".
        return TextUtils.isEmpty(cachedLanguage) || cachedLanguage.equalsIgnoreCase(Locale.getDefault().toString());
    }

    public static boolean isSettingEnabled(SharedPreferences sharedPreferences) {
        // When folding is enabled the result is false, whatever the preference holds.
        if (PaddingDeviceUtils.isFoldEnabled()) {
            return false;
        }
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        }
        // A missing preference reads as true.
        return sharedPreferences.getBoolean(Application.getInstance().getString(R.string.preference_key_information_setting_close), true);
    }

    public void scheduleLayoutLoad() {
        if (this.layoutTask != null) {
            this.layoutTask.cancel(null);
        }
        this.layoutTask = TaskExecutor.getInstance().submit(new Runnable() {
            public void run() {
                InformationDataLoader.this.refreshLayoutData();
            }
        });
    }

    // 先读取本地缓存，再向服务器请求新的布局数据并保存
    private void refreshLayoutData() {
        // Preferences are read only when the memory cache is empty, so the stored layout serves
        // until the request result arrives.
        if (TextUtils.isEmpty(cachedLayout)) {
            String cachedData = readCachedLayout();
            synchronized (cacheLock) {
                cachedLayout = cachedData;
            }
        }
        // Whatever string buildLayoutRequest returns is stored as the layout; an empty or null
        // result keeps the earlier cache.
        String requestResult = buildLayoutRequest();
        if (!TextUtils.isEmpty(requestResult)) {
            synchronized (cacheLock) {
                cachedLayout = requestResult;
                // The language is stamped with the current locale; readCachedLayout later takes it
                // from the "lang" field inside the stored JSON instead.
                cachedLanguage = Locale.getDefault().toString();
            }
            saveLayoutData(requestResult);
        }
    }

    public List getLocalItems() {
        List arrayList = new ArrayList();
        // "rs" is the same key used for the CleanSizeItem and for InformationData.parse.
        for (Object item : InformationDataManager.getInstance().getDefault("rs")) {
            if (!(item instanceof SeparatorItem)) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }

    public String readCachedLayout() {
        String string = this.context.getSharedPreferences("data_config", Context.MODE_PRIVATE).getString("layout_data", "");
        if (TextUtils.isEmpty(string)) {
            // With nothing stored, the language is set to the current locale, so isLanguageMatch
            // stays true.
            cachedLanguage = Locale.getDefault().toString();
            return null;
        }
        try {
            // optString returns an empty string when "lang" is absent, which isLanguageMatch
            // treats as a match.
            cachedLanguage = new JSONObject(string).optString("lang");
            if (isLanguageMatch()) {
                return string;
            }
        } catch (JSONException e) {
            // For invalid JSON the method returns null and cachedLanguage keeps its earlier value.
            e.printStackTrace();
        }
        return null;
    }

    public String buildLayoutRequest() {
        // The key "initSucess" must be spelled exactly as parseItems writes it.
        boolean initSuccess = this.context.getSharedPreferences("data_config", Context.MODE_PRIVATE).getBoolean("initSucess", false);
        Map hashMap = new HashMap();
        if (!initSuccess) {
            // "init" is sent on every request until a parsed response reports isInit.
            hashMap.put("init", "1");
        }
        if (DeviceBuild.isInternationalBuild()) {
            hashMap.put("channel", "01-2");
            hashMap.put("nt", "1");
        } else {
            hashMap.put("channel", "01-1");
            hashMap.put("vf", "1");
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        boolean switchEnabled = FeatureToggle.isSupported(this.context);
        boolean extraSettingEnabled = defaultSharedPreferences.getBoolean(this.context.getString(R.string.preference_key_information_setting_wlan), false);
        boolean isSettingEnabled = isSettingEnabled(defaultSharedPreferences);
        StorageHelper.StorageInfo storageInfo = StorageHelper.getStorageInfo(this.context);
        // Total and free storage are sent as decimal strings.
        hashMap.put("ds", String.valueOf(storageInfo.total));
        hashMap.put("dsa", String.valueOf(storageInfo.free));
        // Example: with the feature supported and the setting disabled, "setting" is "2" even when
        // the wlan preference is on; it is "1" only in the other branch, and it is omitted when
        // neither condition holds.
        if (switchEnabled && !isSettingEnabled) {
            hashMap.put("setting", "2");
        } else if (extraSettingEnabled) {
            hashMap.put("setting", "1");
        }
        return AdNetUtils.signParams(hashMap, ServerUrls.getAdUrl(this.context));
    }

    public boolean isNewRequestMode() {
        // Any value other than "old", including a missing one, counts as the new mode.
        return !"old".equals(this.context.getSharedPreferences("data_config", Context.MODE_PRIVATE).getString("request_mode", "new"));
    }

    public List parseItems(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            InformationData data = InformationData.parse(new JSONObject(json), "rs");
            if (data == null) {
                return null;
            }
            // This runs on every successful parse, including parses of the cached layout in
            // deliverList, so reading a layout also rewrites the stored mode.
            saveRequestMode(data.getRequestMode());
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("data_config", Context.MODE_PRIVATE);
            if (data.isInit()) {
                if (!sharedPreferences.getBoolean("initSucess", false)) {
                    // commit writes synchronously before the items are returned.
                    sharedPreferences.edit().putBoolean("initSucess", true).commit();
                }
            }
            return data.getItems();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveRequestMode(String requestMode) {
        this.context.getSharedPreferences("data_config", Context.MODE_PRIVATE).edit().putString("request_mode", requestMode).commit();
    }

    public void saveLayoutData(String layoutData) {
        // commit blocks until the layout is written.
        this.context.getSharedPreferences("data_config", Context.MODE_PRIVATE).edit().putString("layout_data", layoutData).commit();
    }
}
