/*
 * Converts the SDK's cache-directory findings into BaseAppUselessModel entries under the scan type
 * given at construction, so one class can serve several cache categories. For each item, the app
 * name comes from an AppNameCache owned by this callback and the size is measured from the cache
 * path. The SDK's deletion advice is passed through CleanManager, whose answer sets both the
 * advice and the initial checked state. Progress and completion are forwarded under the same scan
 * type.
 */
package com.miui.optimizecenter.manager.engine.cm.callbacks;

import android.content.Context;

import com.miui.optimizecenter.manager.models.AppNameCache;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import util.FileUtils;
import util.LogUtils;

import clean.CleanManager;

public class CacheDirScanCallBack extends BaseCacheDirScanCallBack {
    private static final String TAG = "CacheDirScanCallBack";
    private Context mContext;
    private int mScanType;
    private CMTypeScanListener mWrappeScanListener;
    private AppNameCache mAppInfoCache;

    public CacheDirScanCallBack(Context context, int scanType, CMTypeScanListener wrapper) {
        mContext = context;
        mScanType = scanType;
        mWrappeScanListener = wrapper;
        mAppInfoCache = new AppNameCache();
    }

    @Override
    public void onStartScan(int i) {
    }

    @Override
    public void onCacheScanFinish() {
        if (null != mWrappeScanListener) {
            mWrappeScanListener.onTypeScanFinished(mScanType);
        }
    }

    @Override
    public void onFindCacheItem(String cacheType, String cachePath, String packageName, boolean isAdviseToDel, String suggestion, String des) {
        // An empty package name is still accepted; only the cache path must be non-empty.
        if (null != packageName
                && null != cachePath
                && !cachePath.isEmpty()
                && null != mWrappeScanListener) {
            String name = mAppInfoCache.getAppName(mContext, packageName);
            long packageSize = FileUtils.getFileSize(cachePath);
            BaseAppUselessModel mode = new BaseAppUselessModel();
            // A missing cache type is replaced by a resource string, so the entry always has a
            // display name.
            if (cacheType == null || cacheType.isEmpty()) {
                cacheType = mContext.getString(2131820919);
            }
            mode.setScanType(mScanType);
            mode.setPath(cachePath);
            mode.addFiles(cachePath);
            mode.setDesc(des);
            mode.setPackageName(packageName);
            mode.setName(cacheType);
            mode.setSize(packageSize);
            mode.setIsSupportWhiteList(true);
            // CleanManager has the final say, combining the package with the SDK's flag; checked
            // mirrors the result, so advised items start selected.
            boolean advise = CleanManager.getInstance(mContext).shouldAdviseDelete(packageName, isAdviseToDel);
            mode.setIsAdviseDel(advise);
            mode.setIsChecked(mode.isAdviseDel());
            mode.setAppName(name);
            LogUtils.debug(TAG, "mScanType : " + mScanType + "pkgName : " + name + packageName + " , size : " + packageSize + " , dirPath : " + cachePath + " , cacheType :" + cacheType + " , descx : " + des);
            // The cache path, not the package name, is passed as the key, so each directory of a
            // package is reported on its own.
            mWrappeScanListener.onTargetScan(mScanType, cachePath, mode);
        }
    }

    @Override
    public boolean onScanItem(String packageName, int i) {
        boolean shouldContinue = true;
        if (null != mWrappeScanListener) {
            return mWrappeScanListener.onScan(mScanType, packageName);
        }
        return shouldContinue;
    }
}
