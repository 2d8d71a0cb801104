package com.drarivik.cleaner.update;

import com.ixvatra.security.update.PathHelper;

/**
 * Lazily created singleton SharedHolder bound to the tertiary database path. getInstance is
 * synchronized, so concurrent first calls make one instance.
 */
public class TertiaryHolder extends SharedHolder {

	private static TertiaryHolder instance = null;
	
	protected TertiaryHolder(String dbPath) {
		super(dbPath);
	}

	public synchronized static TertiaryHolder getInstance() {
		if(null == instance) {
			instance = new TertiaryHolder(PathHelper.getTertiaryDbPath());
		}
		return instance;
	}
}
