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

    /** Builds the screen's rows from the entries the whitelist store holds. */
    public static final Factory factory = new Factory();

    public static final class Factory {
        private static WhiteListItem2 row(WhiteListType type, String path, String packageName, CharSequence title) {
            WhiteListItem2 item = new WhiteListItem2(path, "", packageName, 0, 0, false);
            item.setType(type);
            item.setTitle(title != null && title.length() > 0 ? title : path);
            return item;
        }

        public WhiteListItem2 fromCache(WhiteListManager.CacheEntry entry) {
            return row(WhiteListType.CACHE, entry.dirPath, entry.pkgName, entry.getDesc());
        }

        public WhiteListItem2 fromAd(WhiteListManager.AdEntry entry) {
            return row(WhiteListType.AD, entry.dirPath, "", entry.name);
        }

        public WhiteListItem2 fromApk(WhiteListManager.ApkEntry entry) {
            return row(WhiteListType.APK, entry.dirPath, "", entry.appName);
        }

        public WhiteListItem2 fromResidual(WhiteListManager.ResidualEntry entry) {
            return row(WhiteListType.RESIDUAL, entry.dirPath, "", entry.descName);
        }

        public WhiteListItem2 fromLargeFile(String path) {
            return row(WhiteListType.LARGE_FILE, path, "", new java.io.File(path).getName());
        }
    }
}
