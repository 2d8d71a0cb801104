package com.miui.optimizecenter.whitelist;

/**
 * One whitelist entry: a path (with an optional file suffix) that belongs to a package, shown with
 * a name and description resource. The built-in cache/ad rules of WhiteListRules are such entries;
 * the whitelist screen shows them as checkable rows of one type.
 */
public class WhiteListItem2 {
    private String path;
    private String extension;
    private String packageName;
    private int nameResId;
    private int descResId;
    private boolean adviseDel;
    private WhiteListType type;
    private CharSequence title;
    private boolean checked;

    public WhiteListItem2() {
    }

    public WhiteListItem2(String path, String extension, String packageName, int nameResId, int descResId, boolean adviseDel) {
        this.path = path;
        this.extension = extension;
        this.packageName = packageName;
        this.nameResId = nameResId;
        this.descResId = descResId;
        this.adviseDel = adviseDel;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getExtension() {
        return extension;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getDescResId() {
        return descResId;
    }

    public boolean isAdviseDel() {
        return adviseDel;
    }

    public WhiteListType getType() {
        return type;
    }

    public void setType(WhiteListType type) {
        this.type = type;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
