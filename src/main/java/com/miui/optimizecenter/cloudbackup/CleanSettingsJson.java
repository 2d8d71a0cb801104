/*
 * Turns current state into one JSON object for CleanSettingsBackup, and writes such an object back
 * on restore. toJson reads CleanSettings, two flags from the default SharedPreferences and the
 * WhiteListManager lists, and returns null when any put fails. fromJson changes only what the
 * object names: a missing integer keeps the current setting and a missing boolean falls back to
 * the current value. Restored preferences are committed through TaskExecutor, CleanSettings
 * changes go through its editor, and a whitelist entry is added only when its path is not already
 * whitelisted.
 */
package com.miui.optimizecenter.cloudbackup;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miui.alterel.R;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.cleanoptions.AutoCleanInterval;
import com.miui.optimizecenter.cleanoptions.CacheSizeLimit;
import com.miui.optimizecenter.cleanoptions.CleanEngine;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.whitelist.WhiteListManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the clean settings and five whitelists to and from the JSON kept under
 * "alteRelSettings".
 */
public class CleanSettingsJson {
    /**
     * Builds the settings keys first, then the two news flags, then a "whiteList" object holding
     * five arrays; a JSONException at any of these levels ends the build with null, which makes
     * onBackupSettings store nothing.
     */
    public static JSONObject toJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            CleanSettings settings = CleanSettings.getInstance(context);
            context.getResources();
            CleanEngine.getDefault().getId();
            // Enum-like settings are stored in numeric form (engine id, interval in days, size in
            // bytes), which is the form fromJson turns back into objects with CleanEngine.fromId,
            // AutoCleanInterval.fromDays and CacheSizeLimit.fromBytes.
            json.put("scanEngine", settings.getScanEngine().getId());
            json.put("cleanAlert", settings.isCleanAlertSwitchOn());
            json.put("cleanAlertTime", settings.getCleanupTimeInterval().getDays());
            json.put("cleanAlertSize", settings.getTimedAutoScanNotifySize().getBytes());
            json.put("scanMemory", settings.isScanMemory());
            json.put("cloudScan", settings.isCloudScanEnabled());
            json.put("autoUpdate", settings.isCleanupDbAutoUpdate());
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // The news flags live in the default SharedPreferences, not in CleanSettings; when
                // they were never set, the backup records the fallbacks given here, true for
                // loadNews and false for loadNewsWlanOnly.
                json.put("loadNews", prefs.getBoolean(context.getString(R.string.preference_key_information_setting_close), true));
                json.put("loadNewsWlanOnly", prefs.getBoolean(context.getResources().getString(R.string.preference_key_information_setting_wlan), false));
                try {
                    // Each whitelist becomes an array of objects that share the "name" and "path"
                    // keys; cache and residual entries add their extra fields, and large files
                    // carry only a path.
                    JSONObject whiteListJson = new JSONObject();
                    WhiteListManager whiteListManager = WhiteListManager.getInstance(context);
                    JSONArray adArray = new JSONArray();
                    // A null list still produces an empty array, so a successful backup always
                    // contains all five array keys.
                    if (whiteListManager.getAdWhiteList() != null) {
                        for (WhiteListManager.AdWhiteEntry adWhiteEntry : whiteListManager.getAdWhiteList()) {
                            JSONObject entryJson = new JSONObject();
                            entryJson.put("name", adWhiteEntry.name);
                            entryJson.put("path", adWhiteEntry.dirPath);
                            adArray.put(entryJson);
                        }
                    }
                    whiteListJson.put("ad", adArray);
                    JSONArray apkArray = new JSONArray();
                    if (whiteListManager.getApkWhiteList() != null) {
                        for (WhiteListManager.ApkWhiteEntry apkWhiteEntry : whiteListManager.getApkWhiteList()) {
                            JSONObject entryJson = new JSONObject();
                            entryJson.put("name", apkWhiteEntry.appName);
                            entryJson.put("path", apkWhiteEntry.dirPath);
                            apkArray.put(entryJson);
                        }
                    }
                    whiteListJson.put("apk", apkArray);
                    JSONArray cacheArray = new JSONArray();
                    if (whiteListManager.getCacheWhiteList() != null) {
                        // Cache entries keep the package name under "name", along with type, alert
                        // text and description, so that addCacheWhitePath can rebuild each entry
                        // from all five fields.
                        for (WhiteListManager.CacheWhiteEntry cacheWhiteEntry : whiteListManager.getCacheWhiteList()) {
                            JSONObject entryJson = new JSONObject();
                            entryJson.put("name", cacheWhiteEntry.pkgName);
                            entryJson.put("path", cacheWhiteEntry.dirPath);
                            entryJson.put("cacheType", cacheWhiteEntry.cacheType);
                            entryJson.put("alertInfo", cacheWhiteEntry.alertInfo);
                            entryJson.put("desc", cacheWhiteEntry.desc);
                            cacheArray.put(entryJson);
                        }
                    }
                    whiteListJson.put("cache", cacheArray);
                    JSONArray residualArray = new JSONArray();
                    if (whiteListManager.getResidualWhiteList() != null) {
                        for (WhiteListManager.ResidualWhiteEntry residualWhiteEntry : whiteListManager.getResidualWhiteList()) {
                            JSONObject entryJson = new JSONObject();
                            entryJson.put("name", residualWhiteEntry.descName);
                            entryJson.put("path", residualWhiteEntry.dirPath);
                            entryJson.put("alertInfo", residualWhiteEntry.alertInfo);
                            residualArray.put(entryJson);
                        }
                    }
                    whiteListJson.put("residual", residualArray);
                    JSONArray largeFileArray = new JSONArray();
                    if (whiteListManager.getLargeFileWhiteList() != null) {
                        // Large-file entries are plain path strings; wrapping each one in an
                        // object gives all five arrays the same element shape, which fromJson
                        // relies on.
                        for (String path : whiteListManager.getLargeFileWhiteList()) {
                            JSONObject entryJson = new JSONObject();
                            entryJson.put("path", path);
                            largeFileArray.put(entryJson);
                        }
                    }
                    whiteListJson.put("largeFile", largeFileArray);
                    json.put("whiteList", whiteListJson);
                    // The object is returned only after every section has succeeded, so a caller
                    // never receives a partly filled backup.
                    return json;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Applies a backed-up object over the current state, and does nothing for null. Keys that are
     * absent leave the matching setting as it is: for example, {"cleanAlert":false} switches the
     * alert off, and because optInt gives -1 for the other numeric keys, the engine, interval and
     * size stay unchanged.
     */
    public static void fromJson(Context context, JSONObject json) {
        if (json != null) {
            CleanSettings settings = CleanSettings.getInstance(context);
            CleanSettings.Editor editor = settings.edit();
            // -1 marks a missing key; the value is then skipped rather than passed to
            // CleanEngine.fromId, and the same sentinel guards the interval and the size below.
            int engineId = json.optInt("scanEngine", -1);
            if (engineId != -1) {
                editor.setScanEngine(CleanEngine.fromId(engineId));
            }
            // Using the current value as the default means a missing key writes back the existing
            // state instead of resetting it.
            editor.setCleanAlertSwitchOn(json.optBoolean("cleanAlert", settings.isCleanAlertSwitchOn()));
            int alertDays = json.optInt("cleanAlertTime", -1);
            if (alertDays != -1) {
                editor.setCleanupTimeInterval(AutoCleanInterval.fromDays(alertDays), false);
            }
            int alertSize = json.optInt("cleanAlertSize", -1);
            if (alertSize != -1) {
                editor.setTimedAutoScanNotifySize(CacheSizeLimit.fromBytes(alertSize));
            }
            editor.setScanMemory(json.optBoolean("scanMemory", settings.isScanMemory()));
            // Cloud scan and database auto-update are set through CleanSettings setters, not
            // through the editor that is applied further down.
            settings.setCloudScanEnabled(json.optBoolean("cloudScan", settings.isCloudScanEnabled()));
            settings.setCleanupDbAutoUpdate(json.optBoolean("autoUpdate", settings.isCleanupDbAutoUpdate()));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The current stored flag is the fallback, so a backup without "loadNews" keeps the
            // value this device already has.
            boolean loadNews = json.optBoolean("loadNews", prefs.getBoolean(context.getString(R.string.preference_key_information_setting_close), true));
            boolean loadNewsWlanOnly = json.optBoolean("loadNewsWlanOnly", prefs.getBoolean(context.getString(R.string.preference_key_information_setting_wlan), true));
            // Both news flags must be put before the editor is handed on, because CommitRunnable
            // commits the changes the editor holds at the moment it runs.
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean(context.getString(R.string.preference_key_information_setting_close), loadNews);
            prefsEditor.putBoolean(context.getString(R.string.preference_key_information_setting_wlan), loadNewsWlanOnly);
            // The preference commit is handed to TaskExecutor as a CommitRunnable, while the
            // CleanSettings editor is applied on the next line.
            TaskExecutor.getInstance().executeLight(new CommitRunnable(prefsEditor));
            editor.apply();
            WhiteListManager whiteListManager = WhiteListManager.getInstance(context);
            // Whitelists are restored only when a "whiteList" object is present; an absent array
            // or a non-object element is skipped, so a partial backup still restores what it does
            // hold.
            JSONObject whiteListJson = json.optJSONObject("whiteList");
            if (whiteListJson != null) {
                JSONArray adArray = whiteListJson.optJSONArray("ad");
                if (adArray != null) {
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject entryJson = adArray.optJSONObject(i);
                        if (entryJson != null) {
                            String name = entryJson.optString("name");
                            String path = entryJson.optString("path");
                            // Only paths that isPathWhitelisted reports as not yet whitelisted are
                            // added; the same check guards each of the five lists.
                            if (!whiteListManager.isPathWhitelisted(path)) {
                                whiteListManager.addAdWhitePath(name, path);
                            }
                        }
                    }
                }
                JSONArray apkArray = whiteListJson.optJSONArray("apk");
                if (apkArray != null) {
                    for (int i = 0; i < apkArray.length(); i++) {
                        JSONObject entryJson = apkArray.optJSONObject(i);
                        if (entryJson != null) {
                            String name = entryJson.optString("name");
                            String path = entryJson.optString("path");
                            if (!whiteListManager.isPathWhitelisted(path)) {
                                // For the apk list the arguments are passed as path first and name
                                // second.
                                whiteListManager.addApkWhitePath(path, name);
                            }
                        }
                    }
                }
                JSONArray cacheArray = whiteListJson.optJSONArray("cache");
                if (cacheArray != null) {
                    for (int i = 0; i < cacheArray.length(); i++) {
                        JSONObject entryJson = cacheArray.optJSONObject(i);
                        if (entryJson != null) {
                            String name = entryJson.optString("name");
                            String path = entryJson.optString("path");
                            String cacheType = entryJson.optString("cacheType");
                            String alertInfo = entryJson.optString("alertInfo");
                            String desc = entryJson.optString("desc");
                            if (!whiteListManager.isPathWhitelisted(path)) {
                                // Cache entries are rebuilt from all five stored fields, with
                                // cacheType first and the package name from "name" passed third.
                                whiteListManager.addCacheWhitePath(cacheType, path, name, alertInfo, desc);
                            }
                        }
                    }
                }
                JSONArray residualArray = whiteListJson.optJSONArray("residual");
                if (residualArray != null) {
                    for (int i = 0; i < residualArray.length(); i++) {
                        JSONObject entryJson = residualArray.optJSONObject(i);
                        if (entryJson != null) {
                            String name = entryJson.optString("name");
                            String path = entryJson.optString("path");
                            String alertInfo = entryJson.optString("alertInfo");
                            if (!whiteListManager.isPathWhitelisted(path)) {
                                // Residual entries pass the descName stored under "name", then the
                                // path and the alert text.
                                whiteListManager.addResidualWhitePath(name, path, alertInfo);
                            }
                        }
                    }
                }
                JSONArray largeFileArray = whiteListJson.optJSONArray("largeFile");
                if (largeFileArray != null) {
                    for (int i = 0; i < largeFileArray.length(); i++) {
                        // Elements must be objects with a "path" key, the shape toJson writes; a
                        // bare string element makes optJSONObject return null, and that element is
                        // skipped.
                        JSONObject entryJson = largeFileArray.optJSONObject(i);
                        if (entryJson != null) {
                            String path = entryJson.optString("path");
                            if (!whiteListManager.isPathWhitelisted(path)) {
                                whiteListManager.addLargeFilePath(path);
                            }
                        }
                    }
                }
            }
        }
    }
}
