/*
 * Supplies the card list, preferring a layout cached both in memory and in the "data_config"
 * preferences, and falling back to locally built cards. refreshLayoutAsync runs on TaskExecutor's
 * light pool. It starts the ad manager, fills the static cache from preferences when the cache is
 * empty, then replaces it with the string from buildRequestParams and stores that string;
 * loadInformation later parses whatever the cache holds. On international builds, one AdManager
 * shared by all instances requests ads for the two slot codes, and attachDetails gives those ads
 * to cards with supported templates.
 */
package com.miui.optimizecenter.cleanup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.ads.AdNetUtils;
import com.miui.optimizecenter.config.FeatureToggle;
import com.miui.optimizecenter.config.ServerUrls;
import com.miui.optimizecenter.information.AdManager;
import com.miui.optimizecenter.information.AdResponse;
import com.miui.optimizecenter.information.InformationHelper;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.information.card.CardModel;
import com.miui.optimizecenter.information.card.LineCard;
import com.miui.optimizecenter.information.card.SimpleCard;
import com.miui.optimizecenter.util.PaddingUtils;
import com.miui.optimizecenter.util.SystemInfo;

import app.util2.StorageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationLoader implements AdManager.AdEventListener {
    private static final Object cacheLock = new Object();
    private static final Object managerLock = new Object();
    /**
     * These slot codes are requested by initManager, and attachDetails assigns the same two
     * strings to cards, so both places must change together.
     */
    private static final String[] versionCodes = {
            "1.307.1.1",
            "1.307.1.2"
    };
    /**
     * Static, so every loader instance sees the same layout. Writes go through cacheLock.
     */
    private static String cachedLayoutData;
    /**
     * Language tag of the cached layout, compared case-insensitively with
     * Locale.getDefault().toString(). An empty value means unknown and counts as a match.
     */
    private static String cachedLang;
    /**
     * Only ensureManager assigns this, and only on international builds, so on other builds it
     * stays null.
     */
    private static AdManager informationManager;
    private InformationListener listener;
    private Context context;
    private volatile boolean finished;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object requestLock = new Object();

    public InformationLoader(Context context) {
        this.context = context;
    }

    /**
     * Fold devices always report the feed as open. A null prefs falls back to the app's default
     * preferences, and a missing key counts as closed.
     */
    public static boolean isInformationClosed(SharedPreferences prefs) {
        if (PaddingUtils.isFoldDevice()) {
            return false;
        }
        
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
        }
        int resId = R.string.preference_key_information_setting_close;
        return prefs.getBoolean(Application.getInstance().getString(resId), true);
    }

    public static boolean isLanguageMatched() {
        if (TextUtils.isEmpty(cachedLang)) {
            return true;
        } else {
            return cachedLang.equalsIgnoreCase(Locale.getDefault().toString());
        }
    }

    /**
     * Clears both the memory cache and the stored copy. apply writes the removal in the
     * background.
     */
    public static void clearLayoutCache() {
        cachedLayoutData = null;
        SharedPreferences prefs = Application.getInstance()
                .getSharedPreferences("data_config", Context.MODE_PRIVATE);
        prefs.edit().remove("layout_data").apply();
    }

    /**
     * The lock makes sure only the first caller on an international build creates the manager, and
     * later callers reuse it.
     */
    private static void ensureManager() {
        if (!SystemInfo.isInternationalBuild()) {
            return;
        }
        synchronized (managerLock) {
            if (informationManager == null) {
                informationManager = new AdManager(Application.getInstance());
            }
        }
    }

    /**
     * Registers this loader for ad-shown events and requests ads for both slot codes. It is
     * skipped on non-international builds and on fold devices.
     */
    private void initManager() {
        if (!SystemInfo.isInternationalBuild()) {
            return;
        }
        if (PaddingUtils.isFoldDevice()) {
            return;
        }
        
        ensureManager();
        informationManager.onAdShown(this);
        informationManager.requestAds(versionCodes);
    }

    public void saveLayoutData(String data) {
        SharedPreferences prefs = context.getSharedPreferences("data_config", Context.MODE_PRIVATE);
        // commit blocks until the value is written. refreshLayoutAsync calls this from its
        // background task.
        prefs.edit().putString("layout_data", data).commit();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Any stored mode other than "old" counts as new mode, including the default used when nothing
     * is stored.
     */
    public boolean isNewRequestMode() {
        SharedPreferences prefs = context.getSharedPreferences("data_config", Context.MODE_PRIVATE);
        String mode = prefs.getString("request_mode", "new");
        return !"old".equals(mode);
    }

    public void scheduleInit() {
        if (SystemInfo.isInternationalBuild()) {
            InformationLoader loader = this;
            Runnable task = () -> loader.initManager();
            TaskExecutor.getInstance().executeLight(task);
        }
    }

    /**
     * Returns the stored layout only when its "lang" field matches the current locale. As a side
     * effect it sets the static cachedLang. A layout without "lang" leaves that empty, so it still
     * matches. Malformed JSON returns null and leaves cachedLang unchanged.
     */
    public String loadCachedLayout() {
        SharedPreferences prefs = context.getSharedPreferences("data_config", Context.MODE_PRIVATE);
        String data = prefs.getString("layout_data", "");
        
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        
        try {
            JSONObject json = new JSONObject(data);
            cachedLang = json.optString("lang");
            if (isLanguageMatched()) {
                return data;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the request parameters and returns them signed against the ad server URL. "init" is
     * sent until parseLayout has stored true under "initSucess", and that key must be spelled the
     * same in both places. "ds" and "dsa" carry the total and free values StorageHelper reports
     * for the data directory.
     */
    public String buildRequestParams() {
        SharedPreferences prefs = context.getSharedPreferences("data_config", Context.MODE_PRIVATE);
        boolean hasInitSuccess = prefs.getBoolean("initSucess", false);

        HashMap<String, String> params = new HashMap<>();

        if (!hasInitSuccess) {
            params.put("init", "1");
        }

        if (SystemInfo.isInternationalBuild()) {
            params.put("channel", "01-2");
            params.put("nt", "1");
        } else {
            params.put("channel", "01-1");
            params.put("vf", "1");
        }

        SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        boolean isSupported = FeatureToggle.isSupported(context);
        int wlanPrefKey = R.string.preference_key_information_setting_wlan;
        boolean wlanOnly = appPrefs.getBoolean(context.getString(wlanPrefKey), false);
        boolean isClosed = isInformationClosed(appPrefs);

        StorageHelper.StorageInfo storageInfo = StorageHelper.getPathStorageInfo(Environment.getDataDirectory().getPath());
        params.put("ds", String.valueOf(storageInfo.total));
        params.put("dsa", String.valueOf(storageInfo.free));

        // "setting" is 2 when the feature is supported and the feed is open, otherwise 1 when the
        // WLAN-only preference is on, and absent in all other cases.
        if (isSupported && !isClosed) {
            params.put("setting", "2");
        } else if (wlanOnly) {
            params.put("setting", "1");
        }

        String baseUrl = ServerUrls.getAdUrl(context);
        return AdNetUtils.signParams(params, baseUrl);
    }

    public void refreshLayoutAsync() {
        Runnable task = () -> {
            initManager();
            // Only an empty memory cache is refilled from preferences. A stored layout in another
            // language leaves the cache null.
            if (TextUtils.isEmpty(cachedLayoutData)) {
                String data = loadCachedLayout();
                synchronized (cacheLock) {
                    cachedLayoutData = data;
                }
            }

            // A non-empty result overwrites the cache, becomes tagged with the current locale, and
            // is stored. An empty result keeps the previous cache.
            String newData = buildRequestParams();
            if (!TextUtils.isEmpty(newData)) {
                synchronized (cacheLock) {
                    cachedLayoutData = newData;
                    cachedLang = Locale.getDefault().toString();
                }
                saveLayoutData(newData);
            }
        };
        TaskExecutor.getInstance().executeLight(task);
    }

    public void clearListener() {
        listener = null;
    }

    public void saveRequestMode(String mode) {
        SharedPreferences prefs = context.getSharedPreferences("data_config", Context.MODE_PRIVATE);
        prefs.edit().putString("request_mode", mode).commit();
    }

    /**
     * Once finished is set, this returns false and keeps the previous listener.
     */
    public boolean setListener(InformationListener listener) {
        if (!finished) {
            this.listener = listener;
            return true;
        }
        return false;
    }

    /**
     * Returns null on non-international builds, where no manager is created.
     */
    public static AdManager getManager() {
        ensureManager();
        return informationManager;
    }

    /**
     * Runs synchronously and always invokes the callback on the calling thread. It uses local
     * cards when the cache is empty, is in another language, or parses to nothing. Otherwise it
     * passes the server cards with LineCards removed.
     */
    public void loadInformation(LoadCallback callback) {
        List<CardModel> result = new ArrayList<>();
        List<CardModel> cardsFromServer = null;

        if (!TextUtils.isEmpty(cachedLayoutData) && isLanguageMatched()) {
            cardsFromServer = parseLayout(cachedLayoutData);
        }

        // Fall back to the local cards when nothing usable came from the cached layout
        if (cardsFromServer == null || cardsFromServer.isEmpty()) {
            List<CardModel> localCards = getLocalInformation();
            result.addAll(localCards);
        } else {
            for (CardModel card : cardsFromServer) {
                if (!(card instanceof LineCard)) {
                    result.add(card);
                }
            }
        }

        callback.onLoaded(result);
    }

    public List<CardModel> getLocalInformation() {
        List<CardModel> result = new ArrayList<>();
        
        for (CardModel item : InformationHelper.buildCardList("rs").getItems()) {
            if (!(item instanceof LineCard)) {
                result.add(item);
            }
        }
        
        return result;
    }

    /**
     * Returns the response items, LineCards included, or null on empty input, a null response or
     * any exception. Along the way it stores the response's request mode and records the first
     * successful init.
     */
    public List<CardModel> parseLayout(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(jsonData);
            AdResponse response = AdResponse.parse(json, "rs");
            
            if (response == null) {
                return null;
            }
            
            String mode = response.getRequestMode();
            saveRequestMode(mode);
            
            SharedPreferences prefs = context.getSharedPreferences("data_config", Context.MODE_PRIVATE);
            boolean isSuccess = response.isInitSuccess();
            
            // This class only ever sets the flag to true; it never clears it.
            if (isSuccess && !prefs.getBoolean("initSucess", false)) {
                prefs.edit().putBoolean("initSucess", true).commit();
            }
            
            return response.getItems();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean attachDetails(List<CardModel> cardModels) {
        if (!SystemInfo.isInternationalBuild() || cardModels == null) {
            return false;
        }

        AdManager manager = getManager();
        if (manager == null) {
            return false;
        }

        int ftIndex = 0;
        boolean attached = false;
        
        for (CardModel card : cardModels) {
            if (!(card instanceof SimpleCard)) {
                continue;
            }
            // Every SimpleCard in the list must be an AdInfo, or this cast throws
            // ClassCastException.
            AdInfo info = (AdInfo) card;

            if (isSupportedCode(info.getTemplate())) {
                // The first supported card gets the first slot, every later one the second
                String versionCode;
                if (ftIndex == 0) {
                    versionCode = "1.307.1.1";
                } else {
                    versionCode = "1.307.1.2";
                }
                ftIndex++;

                info.setVersionCode(versionCode);
                
                // A card that already holds an ad keeps it. Only a card without one takes the
                // manager's current ad for its slot.
                if (info.isAdLoaded()) {
                    continue;
                }
                
                Object adValue = manager.getAdValue(versionCode);
                if (adValue == null) {
                    continue;
                }
                
                info.setAd(adValue);
                // The card must also implement AdManager.AdCallback, or this cast throws.
                manager.registerListener(adValue, (AdManager.AdCallback) info);
                attached = true;
            }
        }
        
        // True only when at least one card received a new ad during this call.
        return attached;
    }

    /**
     * Only these five template codes receive ad slots in attachDetails.
     */
    public static boolean isSupportedCode(int adCode) {
        boolean supported = adCode == 10001 || adCode == 30001 || adCode == 30002
                || adCode == 40001 || adCode == 40002;
        return supported;
    }

    public interface InformationListener {
    }

    public interface LoadCallback {
        void onLoaded(List<CardModel> items);
    }
}
