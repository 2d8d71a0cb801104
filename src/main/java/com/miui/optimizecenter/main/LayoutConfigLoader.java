/*
 * Builds the card list for a screen from a layout JSON that is held in a static string, cached in
 * the data_config preferences and refreshed over the network. refreshLayoutAsync runs
 * syncLayoutData on a background executor. That method fills sLayoutData from disk when it is
 * empty, then replaces it and the disk copy with any non-empty network response. requestLayout
 * parses whatever sLayoutData holds at that moment, drops placeholder cards and falls back to the
 * default layout when nothing usable is there.
 */
package com.miui.optimizecenter.main;

import advert.CardModel;
import advert.PlaceholderCard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.information.InfoRepository;
import com.miui.optimizecenter.information.InfoResponse;

import app.util.BuildVariant;
import app.util.PaddingDeviceUtils;
import util.StorageUtils;
import app.util2.BackgroundExecutor;
import app.adnet.AdNetUtils;

import config.AdPrefs;
import config.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专门用于加载和管理布局数据的类
 */
public class LayoutConfigLoader {

    // 布局数据缓存相关变量
    private static String sLayoutData;
    private static final Object sLayoutDataLock = new Object();
    /**
     * The locale the held layout belongs to; an empty value counts as matching any locale.
     */
    private static String sLang;

    private Context mContext;

    public LayoutConfigLoader(Context context) {
        mContext = context;
    }

    /**
     * Example: an sLang of "zh_CN" with a default locale of en_US gives false, so loadLayout
     * ignores the held data.
     */
    public static boolean isCurrentLang() {
        return TextUtils.isEmpty(sLang) ||
                sLang.equalsIgnoreCase(Locale.getDefault().toString());
    }

    /**
     * Large screens always report the setting as disabled. A missing key counts as enabled.
     */
    public static boolean isSettingEnabled(SharedPreferences prefs) {
        if (PaddingDeviceUtils.isLargeScreen()){
            return false;
        }
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        }
        return prefs.getBoolean(Application.getInstance().getString(R.string.setting_item_key), true);
    }

    /**
     * 检查缓存并加载布局
     */
    private void loadLayout(LayoutCallback callback) {
        // Only the in-memory copy is read here, so until syncLayoutData has filled sLayoutData in
        // this process, the result is the default layout.
        List<CardModel> resultList = new ArrayList<>();
        List<CardModel> cardModelList = null;
        if (!TextUtils.isEmpty(sLayoutData) && isCurrentLang()) {
            cardModelList = parseLayout(sLayoutData);
        }
        // A null parse result or an empty card list leads to the default layout.
        if (cardModelList != null && !cardModelList.isEmpty()) {
            int size = cardModelList.size();
            for (int i = 0; i < size; i++) {
                CardModel cardModel = cardModelList.get(i);
                if (!(cardModel instanceof PlaceholderCard)) {
                    resultList.add(cardModel);
                }
            }
        } else {
            resultList.addAll(getDefaultLayout());
        }
        callback.onLayoutLoaded(resultList);
    }


    /**
     * 同步布局数据
     */
    private void syncLayoutData() {
        // The disk copy is loaded at most while memory is empty. A layout stored for another
        // language comes back as null and leaves sLayoutData empty.
        if (TextUtils.isEmpty(sLayoutData)) {
            String layoutData = readCachedLayout();
            synchronized (sLayoutDataLock) {
                sLayoutData = layoutData;
            }
        }
        // 请求最新布局数据
        String newLayoutData = fetchLayoutData();
        // An empty response keeps the earlier layout.
        if (!TextUtils.isEmpty(newLayoutData)) {
            synchronized (sLayoutDataLock) {
                sLayoutData = newLayoutData;
                sLang = Locale.getDefault().toString();
            }
            // 保存到缓存
            saveLayoutData(newLayoutData);
        }
    }


    /**
     * 清除布局缓存
     */
    public static void clearCache() {
        // sLang is not reset here.
        sLayoutData = null;
        SharedPreferences sp =
                Application.getInstance().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().remove("layout_data").apply();
    }


    /**
     * 从本地读取布局数据
     * @return 布局数据JSON字符串
     */
    public String readCachedLayout() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // Besides returning the data, this sets sLang. It uses the current locale when nothing is
        // stored, or otherwise the stored "lang" field, which optString turns into "" when that
        // field is absent.
        String layoutData = sp.getString("layout_data", "");
        if (TextUtils.isEmpty(layoutData)) {
            sLang = Locale.getDefault().toString();
            return null;
        } else {
            try {
                JSONObject existObj = new JSONObject(layoutData);
                sLang = existObj.optString("lang");
                if (isCurrentLang()) {
                    return layoutData;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 请求布局数据
     * @return 布局数据JSON字符串
     */
    public String fetchLayoutData() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        // Requests keep sending init=1 until parseLayout stores this flag.
        boolean isSync = prefs.getBoolean("initSucess", false);
        HashMap<String, String> params = new HashMap<>();
        if (!isSync) {
            params.put("init", "1");
        }
        if (BuildVariant.isNewTemplate()) {
            params.put("channel", "01-2");
            params.put("nt", "1");
        } else {
            params.put("channel", "01-1");
            params.put("vf", "1");
        }
        SharedPreferences globalPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean hasNet = AdPrefs.isEnabled(mContext);
        boolean isShow = globalPrefs.getBoolean(mContext.getString(R.string.setting_item_first_success_key), false);
        boolean enabled = isSettingEnabled(globalPrefs);
        StorageUtils.StorageInfo deviceStorage = StorageUtils.getDeviceStorage(mContext);
        params.put("ds", String.valueOf(deviceStorage.total));
        params.put("dsa", String.valueOf(deviceStorage.available));
        // setting is sent as 2 when AdPrefs reports enabled but the setting is off (always the
        // case on large screens). Otherwise it is 1 once the first-success preference is true, and
        // it is left out in all other cases.
        if (hasNet && !enabled) {
            params.put("setting", "2");
        } else if (isShow) {
            params.put("setting", "1");
        }
        return AdNetUtils.request(params, DeviceInfo.getInfo(mContext));
    }

    /**
     * 解析布局数据
     * @param layoutData JSON格式的布局数据
     * @return 解析后的布局模型列表，失败返回null
     */
    public List<CardModel> parseLayout(String layoutData) {
        if (TextUtils.isEmpty(layoutData)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(layoutData);
            InfoResponse infoResponse = InfoResponse.parse(jsonObject, "rs", true);
            if (infoResponse == null) {
                return null;
            }
            // 保存请求模式
            saveRequestMode(infoResponse.getRequestMode());

            // 首次同步成功标志
            SharedPreferences prefs = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
            // Every successful parse, including each call from loadLayout, rewrites the request
            // mode. The init flag is written only once.
            boolean isFirstSuccess = infoResponse.isInitSuccess();
            boolean isSync = prefs.getBoolean("initSucess", false);
            if (isFirstSuccess && !isSync) {
                prefs.edit().putBoolean("initSucess", true).commit();
            }
            
            return infoResponse.getCards();
        } catch (Exception e) {
            // Any failure returns null, which makes loadLayout use the default layout.
            e.printStackTrace();
            return null;
        }
    }

    public interface LayoutCallback {
        void onLayoutLoaded(List<CardModel> layoutList);
    }

    /**
     * 请求布局数据（使用已缓存的布局数据）
     * @param callback 布局加载完成的回调
     */
    public void requestLayout(LayoutCallback callback) {
        // 异步检查缓存是否已初始化并加载布局
        BackgroundExecutor.getInstance().execute(() -> {
            // The callback therefore runs on the executor's thread.
            loadLayout(callback);
        });
    }
    
    /**
     * 异步同步布局数据
     */
    public void refreshLayoutAsync() {
        BackgroundExecutor.getInstance().execute(() -> {
            syncLayoutData();
        });
    }
    
    /**
     * 获取默认布局
     */
    public List<CardModel> getDefaultLayout() {
        List<CardModel> resultList = new ArrayList<>();
        List<CardModel> cardModelList = InfoRepository.get("rs").getCards();
        int size = cardModelList.size();
        for (int i = 0; i < size; i++) {
            CardModel cardModel = cardModelList.get(i);
            if (!(cardModel instanceof PlaceholderCard)) {
                resultList.add(cardModel);
            }
        }
        return resultList;

    }
    
    /**
     * 保存布局数据到本地
     */
    public void saveLayoutData(String layoutData) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit()
                .putString("layout_data", layoutData)
                .commit();
    }
    
    // 请求模式缓存相关常量
    private static final String KEY_REQUEST_MODE = "request_mode";
    private static final String CONFIG_NEW_REQUEST_MODE = "new";
    private static final String PREF_FILE_NAME = "data_config";

    /**
     * 保存请求模式到本地
     * @param requestMode 请求模式
     */
    public void saveRequestMode(String requestMode) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_REQUEST_MODE, requestMode).commit();
    }

    /**
     * 从本地读取请求模式
     * @return 是否为新请求模式
     */
    public boolean isNewRequestMode() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // A missing value defaults to "new"; only the exact string "old" gives false.
        String config = prefs.getString(KEY_REQUEST_MODE, CONFIG_NEW_REQUEST_MODE);
        return !"old".equals(config);
    }
}
