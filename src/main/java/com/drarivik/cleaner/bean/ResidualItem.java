package com.drarivik.cleaner.bean;

/**
 * A folder left on the storage by an app that is no longer installed.
 */
public class ResidualItem {
    private final String mName;
    private final String mPath;
    private final String mPackageName;
    private final long mSize;
    private final boolean mAdviseDel;
    private final String mDescription;

    public ResidualItem(String name, String path, String packageName, long size, boolean adviseDel, String description) {
        mName = name;
        mPath = path;
        mPackageName = packageName;
        mSize = size;
        mAdviseDel = adviseDel;
        mDescription = description;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public long getSize() {
        return mSize;
    }

    public boolean isAdviseDel() {
        return mAdviseDel;
    }

    public String getDescription() {
        return mDescription;
    }
}
