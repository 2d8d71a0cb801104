/*
 * Lazily builds one CacheManager bound to UpdateFileUtils.getClearpath5SoftdetailPath().
 * getInstance is synchronized, so concurrent first calls share one instance, and
 * CacheManager.forType returns it for type 2.
 */
package com.drarivik.cleaner.cache;

import com.ixvatra.security.update.UpdateFileUtils;

public class Cache2Manager extends CacheManager {
	private static Cache2Manager instance = null;
	
	protected Cache2Manager(String key) {
		super(key);
	}

	public static synchronized Cache2Manager getInstance() {
		if (instance == null){
			instance = new Cache2Manager(UpdateFileUtils.getClearpath5SoftdetailPath());
		}
		return instance;
	}
	
}
