package com.alterel.privacy.scanitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import icon.AppIconLoader;

public class AppDataItem extends BasePrivacyInfo {
    public static final int TYPE_DATA = 1;

    /**
     * TYPE_CACHE and TYPE_DATA are plain int tags. Nothing in this class stores or checks them.
     */
    public static final int TYPE_CACHE = 0;
    private Context context;
    private String iconPath;
    private String packageName;
    private long size;
    private boolean checked;
    private int dirCount ;
    private int fileCount ;

    private String label;

    private String path;

    private String description;
    private int id;
    private int checkType;
    private boolean priority;

    /**
     * The context is kept only so getIcon can reach AppIconLoader. File and directory counts start
     * at zero until the scanner sets them.
     */
    public AppDataItem(Context context){
        super(BasePrivacyInfo.INFO_TYPE.APP_DATA_INFO);
        this.context = context;
        fileCount = 0;
        dirCount = 0;
    }

    /**
     * The Parcel methods read and write nothing. A parcelled AppDataItem therefore carries none of
     * its fields.
     */
    public void readFromParcel(Parcel source) {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Loads a new drawable on every call for iconPath. Callers that need one shared drawable
     * should cache the result.
     */
    public Drawable getIcon() {
        return AppIconLoader.loadIcon(this.context, this.iconPath);
    }

    public String getAppName() {
        return this.label;
    }

    public void setPath(String p) {
        this.path = p;
    }

    public int getFileCount() {
        return this.fileCount;
    }

    public long getSize() {
        return this.size;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getDataPath() {
        return this.path;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setAppName(String t) {
        this.label = t;
    }

    public void setPackageName(String t) {
        this.packageName = t;
    }

    public int getDirCount() {
        return this.dirCount;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIconPath(String t) {
        this.iconPath = t;
    }

    public void setDirCount(int c) {
        this.dirCount = c;
    }

    public void setFileCount(int c) {
        this.fileCount = c;
    }

    public void setChecked(boolean s) {
        this.checked = s;
    }

    public void setDescription(String d) {
        this.description = d;
    }

    public void setId(int i) {
        this.id = i;
    }

    public int getCheckType() {
        return this.checkType;
    }

    public void setCheckType(int c) {
        this.checkType = c;
    }

    public void setPriority(boolean p) {
        this.priority = p;
    }
}
