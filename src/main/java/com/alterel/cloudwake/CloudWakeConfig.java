/*
 * Reads the cloud wake settings stored under the "cloudwakeconfig" name and drives their refresh.
 * syncConfig checks app settings and network, then asks a lazily created SdkCloudUpdater for
 * versions. The listener passes a non-null result to applyConfig, which starts the config download
 * on the same updater. The numeric getters parse the string value and fall back to the default.
 */
package com.alterel.cloudwake;

import android.content.Context;

import com.alterel.base.util.check.AppSettingsCheck;
import com.alterel.cache2.NetworkGate;
import com.alterel.callactive.CallActiveManager;

public class CloudWakeConfig {

    public static final String CONFIG_NAME = "cloudwakeconfig";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static CloudWakeConfig instance;

    private SdkCloudUpdater loader;

    private CloudWakeConfig () {}

    public static CloudWakeConfig getInstance () {
        if (instance == null) {
            synchronized (CloudWakeConfig.class) {
                if (instance == null) {
                    instance = new CloudWakeConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Caches the value "1" under each of the four suffixed call keys, for example
     * "cm_call_switch_xm".
     */
    private void setDefaults () {
        ConfigCache.getInstance().putCached(CONFIG_NAME, CallActiveManager.appendSuffix("cm_call_switch_"), String.valueOf(1));
        ConfigCache.getInstance().putCached(CONFIG_NAME, CallActiveManager.appendSuffix("cm_call_interval_"), String.valueOf(1));
        ConfigCache.getInstance().putCached(CONFIG_NAME, CallActiveManager.appendSuffix("cm_call_type_"), String.valueOf(1));
        ConfigCache.getInstance().putCached(CONFIG_NAME, CallActiveManager.appendSuffix("cm_call_service_"), String.valueOf(1));
    }

    public String getString (String key, String def) {
        return ConfigReader.getString(CONFIG_NAME, key, def);
    }

    /**
     * The default is passed to getString as text, so a missing key parses back to def; a stored
     * value such as "abc" or "1.5" fails parsing and also yields def.
     */
    public int getInt (String key, int def) {
        String param = getString(key, String.valueOf(def));
        int result;
        try {
            result = Integer.parseInt(param);
        } catch (Exception e) {
            result = def;
        }
        return result;
    }

    public long getLong (String key, long def) {
        String param = getString(key, String.valueOf(def));
        long result;
        try {
            result = Long.parseLong(param);
        } catch (Exception e) {
            result = def;
        }
        return result;
    }

    public void syncConfig (Context context) {
        if (!AppSettingsCheck.isAllowed(context)) {
            return;
        }
        if (!NetworkGate.isNetworkAvailable(context)) {
            return;
        }
        if (loader == null) {
            loader = new SdkCloudUpdater(context);
        }
        loader.fetchVersionsAsync(new CloudWakeConfigListener(this, context));
    }

    void applyConfig (Context context, String version) {
        if (loader == null) {
            loader = new SdkCloudUpdater(context);
        }
        loader.downloadCloudConfigAsync(null);
    }

}
