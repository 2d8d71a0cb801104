package com.alterel.locale;

import android.content.Context;

/**
 * UI多语言配置
 */
public class LocaleConfig {

	// 默认语言
	public static String LANGUAGE_DEFAULT = "language_default";
	
	//English "en"
	public static String LANGUAGE_EN = "en";
	
	//Deutsch "de"
	public static String LANGUAGE_DE = "de";
	
	//Español "es" -- 西班牙
	public static String LANGUAGE_ES = "es";
	
	//français "fr"
	public static String LANGUAGE_FR = "fr";
	
	//Magyar "hu"
	public static String LANGUAGE_HU = "hu";
	
	//Italiano "it"
	public static String LANGUAGE_IT = "it";
	
	//한국어(대한민국) "ko"
	public static String LANGUAGE_KO = "ko";
	
	//Português "pt" -- 葡萄牙
	public static String LANGUAGE_PT = "pt";
	
	//Română "ro"
	public static String LANGUAGE_RO = "ro";
	
	// русский язык 
	public static String LANGUAGE_RU = "ru";
	
	// “Turk” "tr" -- 土爾奇
	public static String LANGUAGE_TR = "tr";
	
	// 越南语 "vi"
	public static String LANGUAGE_VI = "vi";
	
	// 简体中文 "zh"
	public static String LANGUAGE_ZH = "zh";
	
	// 希腊 "el"
	public static String LANGUAGE_EL = "el";
	
	// "iw"
	public static String LANGUAGE_IW = "iw";
	
	// 希伯来 “he”
	public static String LANGUAGE_HE = "he";
	
	// 印度尼西亚 "in"
	public static String LANGUAGE_IN = "in";
	
	// "id"
	public static String LANGUAGE_ID = "id";
	
	// 日本 "ja"
	public static String LANGUAGE_JA = "ja";
	
	// 泰国 “th”
	public static String LANGUAGE_TH = "th";
	
	// 乌克兰 "uk"
	public static String LANGUAGE_UK = "uk";
	
	// 斯洛伐克 "sk"
	public static String LANGUAGE_SK = "sk";
	
	// ARabIC阿拉伯都是 "ar"
	public static String LANGUAGE_AR = "ar";
	
	// 荷兰语是 "nl"
	public static String LANGUAGE_NL = "nl";
	
	// 挪威语 "nb"
	public static String LANGUAGE_NB = "nb";
	
	// 波兰语 "pl"
	public static String LANGUAGE_PL = "pl";
	
	// 格罗地亚 "hr"
	public static String LANGUAGE_HR = "hr";
	
	// cs -- 柴克共和国
	public static String LANGUAGE_CS = "cs";
	
	// Devnagari "hi"
	public static String LANGUAGE_HI = "hi";
	
	// 国家default
	public static String COUNTRY_DEFAULT = "country_default";
	
	// 中国 "CN"
	public static String COUNTRY_CN = "CN";
	
	// "TW"
	public static String COUNTRY_TW = "TW";
	
	// 美国  "US"
	public static String COUNTRY_US = "US";
	
	// 巴西 "BR"
	public static String COUNTRY_BR = "BR";
	
	// 印度 "IN"
	public static String COUNTRY_IN = "IN";
	
	
	// 语言代码
	private String language = "";
	
	// 国家代码
	private String country = "";
	
	// 变体
	private String variant = "";
	
	// 是否强制
	private boolean forced = false;
	
	private Context context = null;
	
	
	/**
	 * country and variant stay "". language is stored as given, even if it is null.
	 */
	public LocaleConfig(Context context, String language) {
		this.language = language;
		this.context = context;
	}
	
	public LocaleConfig(Context context, String language, String country) {
        this.language = language;
        // A null country becomes "", so getCountry() never returns null for this constructor.
        this.country = country == null ? "" : country;
        this.context = context;
	}

	/**
	 * 取语言代码
	 */
	public String getLanguage() {
		return language;
	}
	
	/**
	 * 取国家代码
	 */
	public String getCountry() {
		return country;
	}
	
	/**
	 * 取变体
	 */
	public String getVariant() {
		// This class has no setter for variant, so it is always "".
		return variant;
	}
	
	/**
	 * 是否强制
	 */
	public boolean isForced(){
		// Defaults to false until setForced() is called.
		return forced;
	}
	
	/**
	 * 设置是否强制
	 */
	public void setForced(boolean forced) {
		this.forced = forced;
	}
}
