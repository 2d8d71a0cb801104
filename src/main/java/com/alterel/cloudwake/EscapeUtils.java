/*
 * Replaces each literal backslash-n with CRLF; null or empty gives empty string.
 */
package com.alterel.cloudwake;

public class EscapeUtils {
	public static String unescapeNewlines(String text) {
		if (text != null && text.length() > 0) {
			return text.replaceAll("\\\\n", "\r\n");
		} else {
			return "";
		}
	}
}
