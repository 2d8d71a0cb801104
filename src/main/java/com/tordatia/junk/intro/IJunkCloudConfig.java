/*
 * Section-and-item lookups of typed configuration values, each given a default. The
 * localized-string variant also takes a stringArray flag and variadic arguments.
 */
package com.tordatia.junk.intro;

/**
 * 云控相关接口
 */
public abstract interface IJunkCloudConfig {

    public abstract boolean getBooleanValue(String sectionName, String itemName, boolean defaultValue);

    public abstract int getIntValue(String sectionName, String itemName, int defaultValue);

    public abstract long getLongValue(String sectionName, String itemName, long defaultValue);

    /**
     * Has the same parameter shape as JunkConfigSource.getLocalStringValue.
     */
    public abstract String getStringOfLocalLanguage(String sectionName, String itemName, String defaultValue, boolean stringArray, Object... argArray);

    public abstract String getStringValue(String sectionName, String itemName, String defaultValue);
}
