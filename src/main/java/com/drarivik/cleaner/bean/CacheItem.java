package com.drarivik.cleaner.bean;

/**
 * A cache or fixed junk file found by the system scans: its kind (the package of a system cache,
 * or the kind of fixed file), file name, path and size.
 */
public class CacheItem {
    private final String mCacheType;
    private final String mFileName;
    private final String mPath;
    private final long mSize;

    public CacheItem(String cacheType, String fileName, String path, long size) {
        mCacheType = cacheType;
        mFileName = fileName;
        mPath = path;
        mSize = size;
    }

    public String getCacheType() {
        return mCacheType;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getPath() {
        return mPath;
    }

    public long getSize() {
        return mSize;
    }
}
