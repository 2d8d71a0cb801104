package data.junk.cache.model;

/**
 * One entry of the cleaning filter list: the cache id or file path it names, with the app and
 * how it is shown.
 */
public class CacheEntry {
    private int mCacheId;
    private String mFilePath;
    private String mAppName;
    private String mPkgName;
    private String mDesc;
    private int mInfoType;
    private boolean mShow;

    public int getCacheId() {
        return mCacheId;
    }

    public void setCacheId(int cacheId) {
        mCacheId = cacheId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public int getInfoType() {
        return mInfoType;
    }

    public void setInfoType(int infoType) {
        mInfoType = infoType;
    }

    public boolean isShow() {
        return mShow;
    }

    public void setShow(boolean show) {
        mShow = show;
    }
}
