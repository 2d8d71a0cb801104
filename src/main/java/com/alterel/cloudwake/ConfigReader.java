/*
 * Typed read access to ConfigCache: each getter looks up a section and key and converts the stored
 * text. The default is passed down as text, so an absent entry yields the default. getBoolean is
 * false only for "0", ignoring case; getInt and getLong parse with Integer.parseInt and
 * Long.parseLong, which throw NumberFormatException on non-numeric text. getFormattedString adds
 * locale suffixes to the key, optionally decodes the value with TextDecoder and then applies
 * String.format.
 */
package com.alterel.cloudwake;

import android.text.TextUtils;

import com.alterel.locale.LocaleConfig;
import com.alterel.preferences.AppPreferences;
import com.ixvatra.security.AppInfo;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.TextDecoder;

public class ConfigReader {
	public static String getString(String section, String key, String defaultValue) {
		return ConfigCache.getInstance().getCached(section, key, defaultValue);
	}

	public static String getCfgVersion() {
		return getString(ConfigKeys.CFG_INFO, ConfigKeys.CFG_VERSION,
				AppInfo.getCfgVersion(MoSecurityApplication.getInstance().getApplicationContext()));
	}

	public static String getFormattedString(String section, String key, String defaultValue, boolean transform, Object... formatArgs) {
		// The key carries the current language and, if set, the country as suffixes
		LocaleConfig config = AppPreferences.getInstance(MoSecurityApplication.getInstance().getApplicationContext()).getLanguageSettings(MoSecurityApplication.getInstance().getApplicationContext());
		// With language "en" and country "US" the key "tip" becomes "tip_en_US"; with no country
		// it becomes "tip_en", and a null LocaleConfig leaves the key unchanged.
		if(null != config){
			key += "_" + config.getLanguage();
			if(!TextUtils.isEmpty(config.getCountry())){
				key += "_" + config.getCountry();
			}
		}

		String value = getString(section, key, defaultValue);
		if ((value == null) || (value.length() <= 0)){
			value = defaultValue;
		}

		// Decoding is skipped when the value equals the default, ignoring case, so default text is
		// never passed to TextDecoder; a decode failure falls back to the default.
		if (transform && !value.equalsIgnoreCase(defaultValue)) {
			try {
				value = new String(TextDecoder.decode(value));
			} catch (Exception e) {
				e.printStackTrace();
				value = defaultValue;
			}
		}

		if ((formatArgs != null) && (formatArgs.length > 0)) {
			try {
				value = String.format(value, formatArgs);
			} catch (Exception e) {
				e.printStackTrace();
				// If formatting the cached value fails, the default is formatted with the same
				// arguments; an exception from this second call is not caught and reaches the
				// caller.
				value = String.format(defaultValue, formatArgs);
			}
		}

		return value;
	}

	public static int getStringVersion() {
		return getInt(ConfigKeys.STRING_INFO, ConfigKeys.STRING_VERSION, 0);
	}

	public static boolean getBoolean(String section, String key, boolean defaultValue) {
		String value = getString(section, key, defaultValue ? "1" : "0");
		if (value == null || value.length() <= 0){
			return defaultValue;
		} else {
			return !value.equalsIgnoreCase("0");
		}
	}

	public static int getInt(String section, String key, int defaultValue) {
		String value = getString(section, key, Integer.toString(defaultValue));
		if (value == null || value.length() <= 0){
			return defaultValue;
		} else {
			return Integer.parseInt(value);
		}
	}

	public static long getLong(String section, String key, long defaultValue) {
		String value = getString(section, key, Long.toString(defaultValue));
		if (value == null || value.length() <= 0){
			return defaultValue;
		} else {
			return Long.parseLong(value);
		}
	}
}
