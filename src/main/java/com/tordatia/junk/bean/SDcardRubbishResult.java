package com.tordatia.junk.bean;

import com.drarivik.cleaner.bean.JunkInfoBase;

/**
 * A junk file or folder found on the storage: its folder path, name, whether it is checked for
 * cleaning and the warning shown with it.
 */
public class SDcardRubbishResult extends JunkInfoBase {
    private final String mStrDirPath;
    private final String mName;
    private final String mAlertInfo;

    public SDcardRubbishResult(int junkType, String strDirPath, String name, long size, boolean check, String alertInfo) {
        super(junkType);
        mStrDirPath = strDirPath;
        mName = name;
        mAlertInfo = alertInfo;
        setSize(size);
        setChecked(check);
    }

    public String getStrDirPath() {
        return mStrDirPath;
    }

    public String getName() {
        return mName;
    }

    public boolean isCheck() {
        return isChecked();
    }

    public String getAlertInfo() {
        return mAlertInfo;
    }

    @Override
    public String getPath() {
        return mStrDirPath;
    }

    @Override
    public int compareTo(JunkInfoBase other) {
        return Long.compare(other.getSize(), getSize());
    }
}
