/*
 * Process-wide holder that forwards each Config getter to a delegate set through setConfig. Until
 * one is set, the getters return an empty string or 0.
 */
package com.galrator.rule;

public class ConfigManager implements Config {
    private static volatile ConfigManager sInstance;

    private Config mConfig;

    private ConfigManager() {

    }

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from creating separate
     * instances.
     */
    public static ConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManager();
                }
            }
        }

        return sInstance;
    }

    @Override
    public String getOAID() {
        if (mConfig != null) {
            return mConfig.getOAID();
        }
        return "";
    }

    @Override
    public int getPresetVersion() {
        if (mConfig != null) {
            return mConfig.getPresetVersion();
        }

        return 0;
    }

    @Override
    public String getUUID() {
        if (mConfig != null) {
            return mConfig.getUUID();
        }

        return "";
    }

    /**
     * Passing null restores the default return values.
     */
    public void setConfig(Config config) {
        mConfig = config;
    }
}
