package com.alterel.cloudwake;

public class EscapeUtils {
	/**
	 * Turns each literal backslash-n pair into CRLF; null or empty input gives "".
	 */
	public static String unescapeNewlines(String str) {
		if (str != null && str.length() > 0) {
			return str.replaceAll("\\\\n", "\r\n");
		} else {
			return "";
		}
	}
}
