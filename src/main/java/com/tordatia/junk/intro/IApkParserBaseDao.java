/*
 * Data access for a cache of APK models keyed by string. The cache is read whole and refreshed
 * from a list of paths, with a flag for whether updating is blocked.
 */
package com.tordatia.junk.intro;

import com.tordatia.common.cache.CacheMap;
import com.tordatia.junk.bean.APKModel;

import java.util.List;

public abstract interface IApkParserBaseDao
{
	public abstract CacheMap<String, APKModel> getAllApkCache();
	public abstract boolean isUpdateBlock();
	public abstract void updateCahce(CacheMap<String, APKModel> apkCache, List<String> paths);
}
