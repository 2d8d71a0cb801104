package com.tordatia.junk.bean;

import com.drarivik.cleaner.bean.JunkInfoBase;

/**
 * A cache file of an app found on the storage: its path, name, whether it is checked for
 * cleaning and the warning shown with it.
 */
public class CacheInfo extends JunkInfoBase {
    private final String mFilePath;
    private final String mName;
    private final String mWarning;

    public CacheInfo(String filePath, String name, long size, boolean check, String warning) {
        super(TYPE_CACHE);
        mFilePath = filePath;
        mName = name;
        mWarning = warning;
        setSize(size);
        setChecked(check);
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getName() {
        return mName;
    }

    public boolean isCheck() {
        return isChecked();
    }

    public String getWarning() {
        return mWarning;
    }

    @Override
    public String getPath() {
        return mFilePath;
    }

    @Override
    public int compareTo(JunkInfoBase other) {
        return Long.compare(other.getSize(), getSize());
    }
}
