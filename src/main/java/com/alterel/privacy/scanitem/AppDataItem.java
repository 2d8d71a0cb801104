package com.alterel.privacy.scanitem;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.alterel.func.cache.BitmapLoader;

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

    /**
     * The context is kept only so getIcon can reach BitmapLoader. File and directory counts start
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
     * Builds a new BitmapDrawable on every call from the bitmap loaded for iconPath. Callers that
     * need one shared drawable should cache the result.
     */
    public Drawable getIcon() {
        BitmapLoader loader = BitmapLoader.getInstance(this.context);
        return new BitmapDrawable(loader.getBitmap(this.iconPath));
    }

    public String getLabel() {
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

    public String getPath() {
        return this.path;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setLabel(String t) {
        this.label = t;
    }

    public void setPackageName(String t) {
        this.packageName = t;
    }

    public int getDirCount() {
        return this.dirCount;
    }

    public void setSize(long size2) {
        this.size = size2;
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
}
