/*
 * Lazily builds one CacheManager bound to UpdateFileUtils.getClearpath6CachePath(). getInstance is
 * synchronized, so concurrent first calls share one instance, and CacheManager.forType returns it
 * for type 1.
 */
package com.drarivik.cleaner.cache;

import com.ixvatra.security.update.UpdateFileUtils;

public class Cache1Manager extends CacheManager {
	private static Cache1Manager instance = null;

	protected Cache1Manager(String key) {
		super(key);
	}

	public static synchronized Cache1Manager getInstance() {
		if (instance == null) {
			instance = new Cache1Manager(UpdateFileUtils.getClearpath6CachePath());
		}
		return instance;
	}

}
