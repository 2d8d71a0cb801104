/*
 * Describes one cleaning rule: a root path, a directory pattern and a file name pattern, each
 * matched as a plain string or as a regular expression, plus package, type, level and description
 * fields. Each instance gets a process-wide id at construction. addToString writes the id and
 * patterns in the compact form that DCCallbackImpl.getDetailRule joins for the scan engine.
 */
package com.galrator.v2.rule;

import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class RuleEntity {
    public static final int PATH_MATCH_MODE_STR = 0;
    public static final int PATH_MATCH_MODE_REG = 1;
    /**
     * Shared by all instances; incrementAndGet makes the first id 1 and keeps ids distinct across
     * threads. Ids depend only on construction order in this process.
     */
    private static final AtomicInteger sRuleIdIndex = new AtomicInteger(0);
    private static int newRuleId(){
        return sRuleIdIndex.incrementAndGet();
    }

    private final int mID;
    private String mDescription;
    private String mDirStr; //文件夹
    private int mDirMatchMode;//0=>字符串匹配，1=>正则匹配，文件夹
    private String mFileName;//文件
    private int mFileNameMatchMode;//文件 0=>字符串匹配，1=>正则匹配
    private String mPackageName;//包名
    private String mRootPath;
    private int type1;
    private int type2;
    private int level; //分级

    public RuleEntity() {
        // The root path starts null and both patterns default to string matching until setters
        // change them.
        mID = newRuleId();
        mRootPath = null;
        mFileNameMatchMode = PATH_MATCH_MODE_STR;
        mDirMatchMode = PATH_MATCH_MODE_STR;
    }


    // 格式: id[:1dir[:21]][:3file[:41]]
    public void addToString(final StringBuilder dst) {
        // For id 7, directory "cache" in regex mode and file "a.log" in string mode, the output is
        // "7:1cache:21:3a.log". An empty pattern is omitted together with its flag, and a null
        // builder leaves nothing written.
        if (dst != null) {
            dst.append(mID);
            if (!TextUtils.isEmpty(mDirStr)) {
                dst.append(":");
                dst.append("1");
                dst.append(mDirStr);

                // Any mode other than PATH_MATCH_MODE_REG writes no flag, so the output then shows
                // string matching.
                if (mDirMatchMode == PATH_MATCH_MODE_REG) {
                    dst.append(":");
                    dst.append("2");
                    dst.append(PATH_MATCH_MODE_REG);
                }
            }

            if (!TextUtils.isEmpty(mFileName)) {
                dst.append(":");
                dst.append("3");
                dst.append(mFileName);

                if (mFileNameMatchMode == PATH_MATCH_MODE_REG) {
                    dst.append(":");
                    dst.append("4");
                    dst.append(PATH_MATCH_MODE_REG);
                }
            }
        }
    }

    /* -------------------------  getter && setter  -------------------------*/
    public String getDescription() {
        return mDescription;
    }

    public int getDirMatchMode() {
        return mDirMatchMode;
    }

    public String getFileName() {
        return mFileName;
    }

    public int getFileNameMatchMode() {
        return mFileNameMatchMode;
    }

    public int getID() {
        return mID;
    }

    public int getLevel(){
        return level;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Returns the directory pattern held in mDirStr, the same field setRegStr writes.
     */
    public String getRegStr() {
        return mDirStr;
    }

    public String getRootPath() {
        return mRootPath;
    }

    public int getType1() {
        return type1;
    }

    public int getType2() {
        return type2;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDirMatchMode(int dirMatchMode) {
        mDirMatchMode = dirMatchMode;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setFileNameMatchMode(int fileNameMatchMode) {
        mFileNameMatchMode = fileNameMatchMode;
    }

    public void setLevel(int level){
        this.level = level;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setRegStr(String regStr) {
        mDirStr = regStr;
    }

    public void setRootPath(String rootPath) {
        mRootPath = rootPath;
    }

    public void setType1(int type) {
        this.type1 = type;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    @Override
    public String toString() {
        return "RuleEntity{" +
                "mID=" + mID +
                ", mDescription='" + mDescription + '\'' +
                ", mDirStr='" + mDirStr + '\'' +
                ", mDirMatchMode=" + mDirMatchMode +
                ", mFileName='" + mFileName + '\'' +
                ", mFileNameMatchMode=" + mFileNameMatchMode +
                ", mPackageName='" + mPackageName + '\'' +
                ", type1=" + type1 +
                ", type2=" + type2 +
                ", level=" + level +
                '}';
    }
}
