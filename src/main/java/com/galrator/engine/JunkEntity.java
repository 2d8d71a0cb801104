package com.galrator.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One group of junk files found by one rule: the files, their total size, the rule's file type,
 * rubbish type and clean level (1 = safe to clean automatically).
 */
public class JunkEntity {
    private int mJunkId;
    private String mPackageName;
    private String mDesc;
    private int mFileType;
    private int mRubbishType;
    private int mFileLevel;
    private final List<String> mRubbishKey = Collections.synchronizedList(new ArrayList<>());
    private long mSize;

    public synchronized void addJunkPath(String[] files, long size) {
        if (files != null) {
            Collections.addAll(mRubbishKey, files);
        }
        mSize += size;
    }

    public int getJunkId() {
        return mJunkId;
    }

    public void setJunkId(int junkId) {
        mJunkId = junkId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public int getFileType() {
        return mFileType;
    }

    public void setFileType(int fileType) {
        mFileType = fileType;
    }

    public int getRubbishType() {
        return mRubbishType;
    }

    public void setRubbishType(int rubbishType) {
        mRubbishType = rubbishType;
    }

    public int getFileLevel() {
        return mFileLevel;
    }

    public void setFileLevel(int fileLevel) {
        mFileLevel = fileLevel;
    }

    public List<String> getRubbishKey() {
        return mRubbishKey;
    }

    public synchronized long getSize() {
        return mSize;
    }
}
