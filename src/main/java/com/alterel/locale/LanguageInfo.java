/*
 * Carries the language, country and forced flag of a chosen locale, as returned by
 * AppPreferences.resolveLocale and read by JunkUtilsImpl.getCurrentLanguage. The public constants
 * give the language and country codes, plus two default markers, for callers comparing against
 * these values.
 */
package com.alterel.locale;

import android.content.Context;

public class LanguageInfo {
	/**
	 * Marker strings rather than codes; they match no real language or country code.
	 */
	public static String LANG_DEFAULT = "language_default";
	public static String LANG_ENGLISH = "en";
	public static String LANG_GERMAN = "de";
	public static String LANG_SPANISH = "es";
	public static String LANG_FRENCH = "fr";
	public static String LANG_HUNGARIAN = "hu";
	public static String LANG_ITALIAN = "it";
	public static String LANG_KOREAN = "ko";
	public static String LANG_PORTUGUESE = "pt";
	public static String LANG_ROMANIAN = "ro";
	public static String LANG_RUSSIAN = "ru";
	public static String LANG_TURKISH = "tr";
	public static String LANG_VIETNAMESE = "vi";
	public static String LANG_CHINESE = "zh";
	public static String LANG_GREEK = "el" ;
	/**
	 * Hebrew and Indonesian each have an older code and a current one, so a check against only one
	 * form misses locales reported in the other.
	 */
	public static String LANG_HEBREW_OLD = "iw";
	public static String LANG_HEBREW = "he";
	public static String LANG_INDONESIAN_OLD = "in";
	public static String LANG_INDONESIAN = "id";
	public static String LANG_JAPANESE = "ja";
	public static String LANG_THAI = "th";
	public static String LANG_UKRAINIAN = "uk";
	public static String LANG_SLOVAK = "sk";

	public static String LANG_ARABIC = "ar";
	public static String LANG_DUTCH = "nl";
	public static String LANG_NORWEGIAN = "nb";
	public static String LANG_POLISH = "pl";
	public static String LANG_CROATIAN = "hr";
	public static String LANG_CZECH = "cs";
	public static String LANG_HINDI = "hi";

	public static String COUNTRY_DEFAULT = "country_default";
	public static String COUNTRY_CHINA = "CN";
	public static String COUNTRY_TAIWAN = "TW";
	public static String COUNTRY_US = "US";
	public static String COUNTRY_BRAZIL = "BR";
	public static String COUNTRY_INDIA = "IN";

	private String language = "";
	private String country = "";
	/**
	 * Never assigned after construction, so getVariant always returns an empty string.
	 */
	private String variant = "";
	private boolean forced = false;// 是否为强制改变
	@SuppressWarnings("unused")
	private Context context = null;

	/**
	 * Leaves country as the empty string; language is stored as given, null included.
	 */
	public LanguageInfo(Context cont, String lang) {
		this.language = lang;
		this.context = cont;
	}

	public LanguageInfo(Context context, String language, String country) {
		this.language = language;
		// A null country becomes empty, so getCountry never returns null for either constructor.
		this.country = country == null ? "" : country;
		this.context = context;
	}

	public String getLanguage() {
		return language;
	}

	public String getCountry() {
		return country;
	}

	public String getVariant() {
		return variant;
	}

	public void setForced(boolean forced) {
		this.forced = forced;
	}

	public boolean isForced() {
		return forced;
	}

}
