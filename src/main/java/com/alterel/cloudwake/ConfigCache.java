/*
 * Process-wide two-level store of cloud configuration strings, in which a section name maps to a
 * LocalizedEntryMap of key to value. putCached drops an entry when the section, key or value is
 * null or empty, and turns each literal backslash-n into CRLF before storing. getCached returns
 * the caller's default when the section or key is absent or empty. Map access is guarded by a
 * private lock object; the held UpdateConfig is a separate slot with no locking.
 */
package com.alterel.cloudwake;

import android.text.TextUtils;

import com.ixvatra.security.update.UpdateConfig;
import util.collection.LocalizedEntryMap;

class ConfigCache {
	private UpdateConfig updateConfig = null;

	/**
	 * Creates the single instance on first use; the method is synchronized on the class, so
	 * concurrent first calls get the same object.
	 */
	public synchronized static ConfigCache getInstance() {
		if (instance == null) {
			instance = new ConfigCache();
		}

		return instance;
	}

	private static ConfigCache instance;

	private LocalizedEntryMap cache = new LocalizedEntryMap();
	private final Object lock = new Object();

	public UpdateConfig getUpdateConfig() {
		return updateConfig;
	}

	public void clear() {
		synchronized (lock) {
			cache.clear();
		}
	}

	public void putCached(String section, String key, String value) {
		if (isEmpty(section) || isEmpty(key) || isEmpty(value)) {
			return;
		}

		value = EscapeUtils.unescapeNewlines(value);
		synchronized (lock) {
			LocalizedEntryMap localized = null;
			if (!cache.containsKey(section)) {
				localized = new LocalizedEntryMap();
				cache.put(section, localized);
			} else {
				localized = (LocalizedEntryMap) cache.get(section);
			}

			if (localized != null) {
				localized.put(key, value);
			}
		}
	}

	public String getCached(String section, String key, String defaultValue) {
		synchronized (lock) {
			if (!TextUtils.isEmpty(section) && !TextUtils.isEmpty(key) && cache.containsKey(section)) {
				LocalizedEntryMap localized = (LocalizedEntryMap) cache.get(section);
				if (localized.containsKey(key)) {
					return (String) localized.get(key);
				}
			}
		}

		return defaultValue;
	}

	public void setUpdateConfig(UpdateConfig updateConfig) {
		this.updateConfig = updateConfig;
	}

	private boolean isEmpty(String text) {
		return text == null || text.length() <= 0;
	}
}
