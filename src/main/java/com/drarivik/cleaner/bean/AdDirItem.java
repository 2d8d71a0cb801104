package com.drarivik.cleaner.bean;

/**
 * An advertising junk folder found on the storage: the name to show and its path.
 */
public class AdDirItem {
    private final String mName;
    private final String mPath;

    public AdDirItem(String name, String path) {
        mName = name;
        mPath = path;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }
}
