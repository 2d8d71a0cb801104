/*
 * Lazily builds one CacheManager bound to UpdateFileUtils.getClearpath5OtherPath(). getInstance is
 * synchronized, so concurrent first calls share one instance, and CacheManager.forType returns it
 * for type 3.
 */
package com.drarivik.cleaner.cache;

import com.ixvatra.security.update.UpdateFileUtils;

public class SysCacheManager extends CacheManager {
	private static SysCacheManager instance = null;
	
	protected SysCacheManager(String key) {
		super(key);
	}

	public static synchronized SysCacheManager getInstance() {
		if (instance == null){
			instance = new SysCacheManager(UpdateFileUtils.getClearpath5OtherPath());
		}
		return instance;
	}

}
