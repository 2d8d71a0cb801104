/*
 * Lazily created singleton SharedHolder bound to the secondary database path. getInstance is
 * synchronized, so concurrent first calls build only one instance.
 */
package com.drarivik.cleaner.update;

import com.ixvatra.security.update.PathHelper;

public class SecondaryHolder extends SharedHolder {
	
	private static SecondaryHolder instance = null;
	
	protected SecondaryHolder(String dbPath) {
		super(dbPath);
	}

	public synchronized static SecondaryHolder getInstance() {
		if(null == instance) {
			instance = new SecondaryHolder(PathHelper.getSecondaryDbPath());
		}
		return instance;
	}
}
