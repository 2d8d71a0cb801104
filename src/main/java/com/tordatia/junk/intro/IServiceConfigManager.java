/*
 * String-keyed configuration store with typed getters that take defaults, matching setters, a
 * key-existence check and a batch long setter.
 */
package com.tordatia.junk.intro;

public interface IServiceConfigManager {

    public String getStringValue(String key, String defaultValue);

    public int getIntValue(String key, int defaultValue);

    public boolean getBooleanValue(String key, boolean defaultValue);

    public boolean hasKey(String key);

    public long getLongValue(String key, long defaultValue);

    public void setStringValue(String key, String value);

    public void setIntValue(String key, int value);

    public void setLongValue(String key, long value);

    public void setBooleanValue(String key, boolean value);

    public void setBooleanValueForce(String key, boolean value);

    /**
     * The keys and values arrays are parallel, so keys[i] pairs with values[i].
     */
    public void setMultiLongValue(String[] keys, long[] values);

    public int getMemNotifyPercentage();

    public void setLaunchedAboutActivity();

    /**
     * Returns a boxed Boolean, unlike the other boolean getters, so a null result is possible at
     * the type level.
     */
    public Boolean isFirstCleanedJunkStandard();

}
