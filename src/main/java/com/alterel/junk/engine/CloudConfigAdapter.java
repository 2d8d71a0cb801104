/*
 * Implements the engine's cloud-config interface by forwarding each typed lookup (int, boolean,
 * long, string and localized string) unchanged to the matching static method of JunkCloudConfig,
 * so the engine can read settings through an object it is handed.
 */
package com.alterel.junk.engine;

import com.tordatia.junk.intro.IJunkCloudConfig;
import com.tordatia.junk.util.JunkCloudConfig;

final class CloudConfigAdapter implements IJunkCloudConfig
{
	@Override
	public int getIntValue(String scene, String key, int defaultValue)
	{
		return JunkCloudConfig.getIntValue(scene, key, defaultValue);
	}

	@Override
	public boolean getBooleanValue(String scene, String key, boolean defaultValue)
	{
		return JunkCloudConfig.getBooleanValue(scene, key, defaultValue);
	}

	@Override
	public long getLongValue(String scene, String key, long defaultValue)
	{
		return JunkCloudConfig.getLongValue(scene, key, defaultValue);
	}

	@Override
	public String getStringOfLocalLanguage(String scene, String key, String defaultValue, boolean isForceEng, Object... args)
	{
		// The varargs array is passed on as the callee's varargs array itself, so the callee
		// receives the same arguments and not one nested Object[].
		return JunkCloudConfig.getStringOfLocalLanguage(scene, key, defaultValue, isForceEng, args);
	}

	@Override
	public String getStringValue(String scene, String key, String defaultValue)
	{
		return JunkCloudConfig.getStringValue(scene, key, defaultValue);
	}
}
