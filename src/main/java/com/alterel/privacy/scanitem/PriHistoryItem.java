/*
 * One privacy-history entry tagged HISTORY_INFO_ITEM, holding display text, an icon, package,
 * path, level, priority, count, a history type and check and selection flags. It is a plain
 * holder: each field is set and read through its own accessor pair, with no logic tying them
 * together.
 */
package com.alterel.privacy.scanitem;

import android.graphics.drawable.Drawable;
import android.os.Parcel;

public class PriHistoryItem extends BasePrivacyInfo {
    /**
     * The values overlap: TYPE_CALL and TYPE_CONTACT are both 2 and TYPE_SMS and TYPE_SYSTEM both
     * 3, so an int compare on historyType cannot tell either pair apart.
     */
    public static final int TYPE_BROWSER = 1;
    public static final int TYPE_CALL = 2;
    public static final int TYPE_CONTACT = 2;
    public static final int TYPE_SMS = 3;
    public static final int TYPE_SYSTEM = 3;
    /**
     * Text fields start as empty strings while packageName and path start null; level starts at 1
     * and priority at -1 until set.
     */
    private int count = 0;
    /**
     * historyType is 0 until set, which matches none of the TYPE_ constants.
     */
    private int historyType = 0;
    /**
     * The drawable is held as given, unlike AppDataItem, which reloads its icon on each getIcon
     * call.
     */
    private Drawable icon = null;
    private int level = 1;
    private String packageName = null;
    private String path = null;
    private int priority = -1;
    private String summary = "";
    private String title = "";
    private String url = "";
    private boolean checked = false;
    private boolean selected = false;

    public void readFromParcel(Parcel in) {
    }

    public PriHistoryItem() {
        super(BasePrivacyInfo.INFO_TYPE.HISTORY_INFO_ITEM);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    public void setPackageName(String pkgName) {
        this.packageName = pkgName;
    }

    public void setLevel(int level2) {
        this.level = level2;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPath(String path2) {
        this.path = path2;
    }

    public String getUrl() {
        return this.url;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getLevel() {
        return this.level;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setIcon(Drawable icon2) {
        this.icon = icon2;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getCount() {
        return this.count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getHistoryType() {
        return this.historyType;
    }

    public void setHistoryType(int type) {
        this.historyType = type;
    }
}
