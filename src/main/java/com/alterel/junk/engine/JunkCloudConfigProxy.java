/*
 * Implements the engine's configuration interface by forwarding each of its five lookups,
 * unchanged, to the matching static method of JunkCloudConfig. Section, key and fallback pass
 * straight through, so any defaulting or type conversion happens there. TordaTiaManager creates
 * one instance lazily and hands it to the engine at initialization.
 */
package com.alterel.junk.engine;

import com.tordatia.junk.intro.IJunkCloudConfig;
import com.tordatia.junk.util.JunkCloudConfig;

class JunkCloudConfigProxy implements IJunkCloudConfig {
	@Override
	public int getIntValue(final String section,
	        final String key,
			final int fallback) {
		return JunkCloudConfig.getIntValue(section, key, fallback);
	}

	@Override
	public boolean getBooleanValue(
			final String section,
			final String key,
			final boolean fallback) {
		return JunkCloudConfig.getBooleanValue(section, key, fallback);
	}

	@Override
	public long getLongValue(
			final String section,
			final String key,
			final long fallback) {
		return JunkCloudConfig.getLongValue(section, key, fallback);
	}

	@Override
	public String getStringValue(
			final String section,
			final String key,
			final String fallback) {
		return JunkCloudConfig.getStringValue(section, key, fallback);
	}

	@Override
	public String getStringOfLocalLanguage(String tableName, String dataId, String languageFallback, boolean hint,
										   Object... params) {
		// The variadic params array is passed on as a single array, so the callee receives the
		// same arguments.
		return JunkCloudConfig.getStringOfLocalLanguage(tableName, dataId, languageFallback, hint, params);
	}
}
