package com.alterel.locale;

import android.content.Context;

/**
 * UI多语言配置
 */
public class LocaleConfig {

	// 默认语言
	public static String a = "language_default";
	
	//English "en"
	public static String b = "en";
	
	//Deutsch "de"
	public static String c = "de";
	
	//Español "es" -- 西班牙
	public static String d = "es";
	
	//français "fr"
	public static String e = "fr";
	
	//Magyar "hu"
	public static String f = "hu";
	
	//Italiano "it"
	public static String g = "it";
	
	//한국어(대한민국) "ko"
	public static String h = "ko";
	
	//Português "pt" -- 葡萄牙
	public static String i = "pt";
	
	//Română "ro"
	public static String j = "ro";
	
	// русский язык 
	public static String k = "ru";
	
	// “Turk” "tr" -- 土爾奇
	public static String l = "tr";
	
	// 越南语 "vi"
	public static String m = "vi";
	
	// 简体中文 "zh"
	public static String n = "zh";
	
	// 希腊 "el"
	public static String o = "el";
	
	// "iw"
	public static String p = "iw";
	
	// 希伯来 “he”
	public static String q = "he";
	
	// 印度尼西亚 "in"
	public static String r = "in";
	
	// "id"
	public static String s = "id";
	
	// 日本 "ja"
	public static String t = "ja";
	
	// 泰国 “th”
	public static String u = "th";
	
	// 乌克兰 "uk"
	public static String v = "uk";
	
	// 斯洛伐克 "sk"
	public static String w = "sk";
	
	// ARabIC阿拉伯都是 "ar"
	public static String x = "ar";
	
	// 荷兰语是 "nl"
	public static String y = "nl";
	
	// 挪威语 "nb"
	public static String z = "nb";
	
	// 波兰语 "pl"
	public static String A = "pl";
	
	// 格罗地亚 "hr"
	public static String B = "hr";
	
	// cs -- 柴克共和国
	public static String C = "cs";
	
	// Devnagari "hi"
	public static String D = "hi";
	
	// 国家default
	public static String E = "country_default";
	
	// 中国 "CN"
	public static String F = "CN";
	
	// "TW"
	public static String G = "TW";
	
	// 美国  "US"
	public static String H = "US";
	
	// 巴西 "BR"
	public static String I = "BR";
	
	// 印度 "IN"
	public static String J = "IN";
	
	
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
