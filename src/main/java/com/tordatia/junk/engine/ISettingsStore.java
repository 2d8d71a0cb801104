/*
 * Settings store addressed by integer keys, with string and boolean setters and getters that each
 * take a fallback default.
 */
package com.tordatia.junk.engine;

public interface ISettingsStore {

    public static final int STORE_MODE = 1;

    public void setStringValueByKey(final int key, final String value);

    public void setBooleanValueByKey(final int key, final boolean value);

    public String getStringValueByKey(final int key, final String defaultValue);

    public boolean getBooleanValueByKey(final int key, final boolean defaultValue);
}
