package com.miui.optimizecenter.appspecificclean.data;

/**
 * One app's storage split as the storage stats report it: data, cache and code bytes.
 */
public class AppSizeInfo {
    public final long dataSize;
    public final long cacheSize;
    public final long codeSize;

    public AppSizeInfo(long dataSize, long cacheSize, long codeSize) {
        this.dataSize = dataSize;
        this.cacheSize = cacheSize;
        this.codeSize = codeSize;
    }
}
