/*
 * Lazily created singleton SharedHolder bound to the primary database path. getInstance is
 * synchronized, so concurrent first calls create one instance.
 */
package com.drarivik.cleaner.update;

import com.ixvatra.security.update.PathHelper;

public class PrimaryHolder extends SharedHolder {
	
	private static PrimaryHolder instance = null;
	
	protected PrimaryHolder(String dbPath) {
		super(dbPath);
	}
	
	public synchronized static PrimaryHolder getInstance() {
		if(null == instance) {
			instance = new PrimaryHolder(PathHelper.getPrimaryDbPath());
		}
		return instance;
	}
}
