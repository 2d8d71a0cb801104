/*
 * Holds one app's data found by a scan: package, label, icon path, data path, size, file and
 * directory counts and check state, tagged APP_DATA_INFO. Fields start at Java defaults and are
 * filled through setters; only getIcon does work, loading the icon from iconPath through the kept
 * context.
 */
package com.alterel.privacy.scanitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import icon.AppIconLoader;

public class AppDataItem extends BasePrivacyInfo {
    public static final int TYPE_DATA = 1;

    public static final int TYPE_CACHE = 0;
    private Context context;
    private String iconPath;
    private String packageName;
    /**
     * Size is a long, so large totals do not overflow an int; it stays 0 until setSize is called.
     */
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
        // The fixed tag lets code holding a BasePrivacyInfo tell this kind apart through
        // getInfoType.
        super(BasePrivacyInfo.INFO_TYPE.APP_DATA_INFO);
        this.context = context;
        fileCount = 0;
        dirCount = 0;
    }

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

    /**
     * Returns the label field set by setAppName; null until then.
     */
    public String getAppName() {
        return this.label;
    }

    public void setPath(String path) {
        this.path = path;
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

    /**
     * Returns the path set through setPath, null if it was never set.
     */
    public String getDataPath() {
        return this.path;
    }

    /**
     * checked starts false, so a new item is unselected until setChecked(true).
     */
    public boolean isChecked() {
        return this.checked;
    }

    public void setAppName(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getDirCount() {
        return this.dirCount;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setDirCount(int dirCount) {
        this.dirCount = dirCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * checkType is 0 by default, the same value as TYPE_CACHE.
     */
    public int getCheckType() {
        return this.checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }
}
