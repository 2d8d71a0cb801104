/*
 * Decides whether a path is cache using rules from a CacheQuery that CleanCloudFactory creates
 * once for a lazily built singleton. Both lookups query the path with different parameter sets,
 * then scan the results. A result counts only when its error code is 0 and its path info has type
 * 2.
 */
package com.alterel.taskrunner.filter;

import android.text.TextUtils;

import com.alterel.cleancloud.CacheQuery;
import com.alterel.cleancloud.core.CleanCloudFactory;

/**
 * 通过云端规则判断路径是否属于缓存
 */
public class CacheFilter {

    private final  CacheQuery cleaner = CleanCloudFactory.createCacheQuery();

    private CacheFilter() { }

    public static CacheFilter getInstance() {
        // The holder class delays creating the instance, and its CacheQuery, until the first call,
        // and class initialization ensures it is created once.
        return CacheFilter.SingletonHolder.instance;

    }

    /**
     * 检查缓存
     * 
     * @param path
     * @return 缓存路径
     */
    public String findCachePath(String path) {
        final CacheQuery.PathResult[] rst = this.cleaner
                .query(path, true, true, this.cleaner.getCachePathParam());
        if (rst == null || rst.length == 0) {
            return null;
        }

        // 一项数据有多个表述信息，有一个是缓存就算缓存，所以要遍历
        for (int s = rst.length - 1; s >= 0; s--) {
            CacheQuery.PathResult entry = rst[s];

            if (isCacheEntry(entry)) {
                // 取得缓存路径
                CacheQuery.CacheInfo cacheInfo = entry.info.cacheInfo;
                if (cacheInfo != null && !TextUtils.isEmpty(cacheInfo.path)) {
                    return cacheInfo.path;
                }
            }
        }
        return null;
    }

    /**
     * 检查数据是否包含非BACKUP的项目
     * 
     * @param path
     */
    public boolean hasNonBackupCache(String path) {
        final CacheQuery.PathResult[] rst = this.cleaner
                .query(path, true, true, this.cleaner.getBackupCheckParam());
        if (rst == null || rst.length == 0) {
            return false;
        }

        // 逐个分析，只要有一个非备份项目就可
        for (int s = 0; s < rst.length; s++) {
            CacheQuery.PathResult entry = rst[s];

            // A qualifying entry counts when its info is missing, or its description is empty or
            // lacks "backup" in any letter case; a desc "App Backup" is passed over, a desc
            // "Thumbs" returns true.
            if (isCacheEntry(entry)) {
                // 备份目录跳过，否则就返回
                CacheQuery.CacheInfo cacheInfo = entry.info.cacheInfo;

                // 找一项不含backup关键字的就行
                if (null == cacheInfo
                        || TextUtils.isEmpty(cacheInfo.desc)
                        || !cacheInfo.desc.toLowerCase().contains("backup")) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isCacheEntry(CacheQuery.PathResult entry) {
        if (null == entry || entry.errorCode != 0) {
            return false;
        }

        // 检索是否有缓存数据(类型唯一的缓存)
        CacheQuery.PathInfo ruleInfo = entry.info;
        // A null info or any type other than 2 rejects the entry.
        if (null == ruleInfo || ruleInfo.type != 2) {
            return false;
        }

        return true;
    }

    private static final class SingletonHolder{
        private static final CacheFilter instance = new CacheFilter();
    }

    /**
     * Always returns true; no state turns it off.
     */
    public boolean isEnabled(){
        return true;
    }
}
