package com.miui.optimizecenter.appspecificclean.data;

/**
 * Storage an app takes: its data, its cache and its code, in bytes.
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
