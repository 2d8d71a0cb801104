/*
 * Pulls configuration pushed from the cloud out of the system SettingsCloudData provider and
 * copies it into local stores. Whitelists go to WhiteListStore, engine and notification values to
 * AlteRelSettings editors, file-based optimization values to CleanerSettings, scan rules to
 * MiScannerSettings, and the uninstall reminder list to PreferenceStore. loadCloudControlSettings
 * runs the loaders one after another on the caller's thread. Each loader catches its own
 * exceptions, so one failing module does not stop the rest. The provider class is looked up by
 * name at run time, so if it is absent the ClassNotFoundException is caught and logged inside each
 * loader.
 */
package com.miui.optimizecenter.cloudcontrol;

import app.clean.ProviderType;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.manager.engine.mi.MiScannerSettings;

import app.util.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

import clean.settings.AlteRelSettings;
import clean.settings.PreferenceStore;
import clean.settings.WhiteListStore;
import cleaner.recall.CleanerSettings;

public abstract class CloudControlHelper {
    /**
     * The checked reflection exceptions are passed on to the caller.
     * loadNotificationPriorityConfig and loadFboSettings absorb them in their catch of Exception.
     * The boxed Integer result is unboxed before it is returned.
     */
    public static int getCloudDataInt(Context context, String module, String key, int defaultValue) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return ((Integer) ReflectUtils.invokeStaticMethod(Class.forName("android.provider.MiuiSettings$SettingsCloudData"), Integer.TYPE, "getCloudDataInt", new Class[]{ContentResolver.class, String.class, String.class, Integer.TYPE}, context.getContentResolver(), module, key, Integer.valueOf(defaultValue))).intValue();
    }

    /**
     * Makes the same reflective call as getCloudDataInt, but any Throwable, including a checked
     * one such as ClassNotFoundException, is rethrown unchanged through sneakyThrow. Callers
     * therefore need no throws clause yet still receive the original exception.
     */
    public static String getCloudDataString(Context context, String module, String key, String defaultValue) {
        try {
            return (String) ReflectUtils.invokeStaticMethod(Class.forName("android.provider.MiuiSettings$SettingsCloudData"), String.class, "getCloudDataString", new Class[]{ContentResolver.class, String.class, String.class, String.class}, context.getContentResolver(), module, key, defaultValue);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Order matters only for logging. Each loader fetches and commits on its own, so a failure in
     * the whitelist step still lets the engine and scan-rule steps run.
     */
    public static void loadCloudControlSettings(Context context) {
        Log.i("CloudControlHelper", "start loadCloudControlSettings");
        loadCloudControlWhiteList(context);
        loadNotificationPriorityConfig(context);
        loadFboSettings(context);
        loadCloudEngineSettings(context);
        loadCloudScanRules(context);
        loadUninstallReminderSettings(context);
    }

    /**
     * Each of the four lists is written only when its cloud value is non-empty, so a key the cloud
     * does not set keeps its stored list. All edits are applied together, and if any fetch throws
     * first, apply() is skipped and none of them are written.
     */
    private static void loadCloudControlWhiteList(Context context) {
        Log.i("CloudControlHelper", "loadCloudControlWhiteList");
        try {
            WhiteListStore.WhiteListEditor newEditor = WhiteListStore.getInstance(context).newEditor();
            // The empty default serves as the signal that the cloud has no value for this key.
            String whiteList = getCloudDataString(context, "AlteRelWhiteList", "uninstallWhiteList", "");
            if (!TextUtils.isEmpty(whiteList)) {
                newEditor.setUninstallApkWhiteList(whiteList);
            }
            whiteList = getCloudDataString(context, "AlteRelWhiteList", "scanPkgWhiteList", "");
            if (!TextUtils.isEmpty(whiteList)) {
                newEditor.setScanPkgWhiteList(whiteList);
            }
            whiteList = getCloudDataString(context, "AlteRelWhiteList", "scanPathWhiteList", "");
            if (!TextUtils.isEmpty(whiteList)) {
                newEditor.setScanPathWhiteList(whiteList);
            }
            whiteList = getCloudDataString(context, "AlteRelWhiteList", "fastScanPathWhiteList", "");
            if (!TextUtils.isEmpty(whiteList)) {
                newEditor.setFastScanPathWhiteList(whiteList);
            }
            newEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other lists, the rule string is saved even when it is empty. A missing key
     * therefore replaces any earlier rule data with an empty string.
     */
    public static void loadCloudScanRules(Context context) {
        Log.i("CloudControlHelper", "loadCloudScanRules");
        try {
            String cloudDataString = getCloudDataString(context, "CleanerScanRuleSettings", "JunkFileAd", "");
            Log.i("CloudControlHelper", "ruleStr=" + cloudDataString);
            MiScannerSettings.getsInstance().editor().saveCloudRuleData(cloudDataString).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact value "tm" switches the default scan engine to ProviderType.BY_TENCENT. Any
     * other value, including empty, leaves the stored default as it is.
     */
    private static void loadCloudEngineSettings(Context context) {
        String tencentEngine = "tm";
        try {
            AlteRelSettings.SettingsEditor newEditor = AlteRelSettings.getInstance(context).newEditor();
            String cloudDataString = getCloudDataString(context, "AlteRelEngineSettings", "useEngin", "");
            Log.i("CloudControlHelper", "current default engine :" + cloudDataString);
            if (tencentEngine.equals(cloudDataString)) {
                newEditor.setDefaultScanEngine(ProviderType.BY_TENCENT);
            }
            // An empty or malformed enginList throws JSONException here. That skips the usable
            // engines update, but the default-engine change above is still committed.
            try {
                JSONArray engineList = new JSONArray(getCloudDataString(context, "AlteRelEngineSettings", "enginList", ""));
                JSONArray usableEngines = new JSONArray();
                // Example: enginList
                // [{"name":"a","status":1},{"name":"b","status":0},{"name":"","status":1}] keeps
                // only "a", so the stored usable engines become ["a"].
                for (int i = 0; i < engineList.length(); i++) {
                    JSONObject engine = engineList.getJSONObject(i);
                    // Only entries with status 1 are kept. A missing status or name key throws and
                    // aborts the usable engines update.
                    if (engine != null && engine.getInt("status") == 1) {
                        String name = engine.getString("name");
                        if (!TextUtils.isEmpty(name)) {
                            usableEngines.put(name);
                        }
                    }
                }
                // If no entry qualifies, the stored usable engine list is left unchanged instead
                // of being cleared.
                if (usableEngines.length() > 0) {
                    newEditor.setUsableEngines(usableEngines.toString());
                    Log.i("CloudControlHelper", "current useable engines :" + usableEngines.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A single asynchronous commit carries both the default engine and the usable engine
            // edits.
            newEditor.commitAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadUninstallReminderSettings(Context context) {
        // The whole step is skipped on international builds. There, the stored reminder list is
        // never touched.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            try {
                List cloudDataList = CloudDataListQuery.getCloudDataList(Application.getInstance().getContentResolver(), "AlteRelAppUninstallReminder");
                // An empty result, which covers a missing module or a failed query, keeps the
                // previously saved list. Otherwise the list is stored as its toString text.
                if (!cloudDataList.isEmpty()) {
                    PreferenceStore.saveUninstallReminderList(cloudDataList.toString());
                }
            } catch (Exception e) {
                Log.e("CloudControlHelper", "load security settings data failed -> loadIsWhiteListApp", e);
            }
        }
    }

    private static void loadNotificationPriorityConfig(Context context) {
        Log.i("CloudControlHelper", "loadNotificationPriorityConfig");
        try {
            // The defaults 32 and 0 are used when the cloud has no value for these keys.
            int cnSizeThreshold = getCloudDataInt(context, "CmNotificationPriorityConfig", "CnSizeThreshold", 32);
            int globalSizeThreshold = getCloudDataInt(context, "CmNotificationPriorityConfig", "GlobalSizeThreshold", 0);
            AlteRelSettings.SettingsEditor newEditor = AlteRelSettings.getInstance(context).newEditor();
            newEditor.setNotificationPrioritySizeCn(cnSizeThreshold);
            newEditor.setNotificationPrioritySizeGlobal(globalSizeThreshold);
            newEditor.commitAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loadFboSettings(Context context) {
        String defaultFboRules = "";
        try {
            // Each value is saved right after it is read. If a later read throws, values saved
            // before it stay and the rest keep their old settings. The int results, such as the
            // 5000000 default, are widened to long for the size and time setters.
            long fboAppMinSize = getCloudDataInt(context, "CleanerSettings", "fboAppMinSize", 5000000);
            CleanerSettings.getInstance(context).setFboAppSize(fboAppMinSize);
            int fboStateOpen = getCloudDataInt(context, "CleanerSettings", "fboStateOpen", 1);
            CleanerSettings.getInstance(context).setFboStateOpen(fboStateOpen);
            String fboRules = getCloudDataString(context, "CleanerSettings", "fboRules", defaultFboRules);
            CleanerSettings.getInstance(context).setFboRules(fboRules);
            // The default of -1 is passed to setUninstallAppNotificationTime when the cloud sets
            // no time.
            long uninstallNotificationTime = getCloudDataInt(context, "CleanerSettings", "uninstallNotificationTime", -1);
            CleanerSettings.getInstance(context).setUninstallAppNotificationTime(uninstallNotificationTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is at
        // run time. The RuntimeException return type lets callers write "throw sneakyThrow(th)",
        // so the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
