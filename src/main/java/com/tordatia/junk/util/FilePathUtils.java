/*
 * Provides small string helpers for file paths: getting the extension, getting the parent
 * directory, and lower-casing that can bypass the locale-dependent String.toLowerCase.
 */
package com.tordatia.junk.util;

import android.text.TextUtils;

import java.io.File;

public class FilePathUtils {

	private static boolean useManualLowerCase = true;

	/**
	 * 获取文件扩展名
	 */
	public static String getFileExtension(String filePath) {
		String extension = "";
		if (!TextUtils.isEmpty(filePath)) {
			int dotIndex = filePath.lastIndexOf(".");
			if (-1 == dotIndex) {
				return extension;
			} else if (filePath.length() - 1 == dotIndex) {
				return extension;
			} else {
				extension = filePath.substring(dotIndex + 1, filePath.length());
			}
		}
		return extension;
	}

	/**
	 * 获取父目录路径，结果以File.separatorChar结尾
	 */
	public static String getParentDirectory(String path) {
		if (null == path) {
			return null;
		}
		String result = null;
		int lastSeparator = path.lastIndexOf(File.separatorChar);
		// A separator at index 0, as in "/a", also yields null, so the root is never returned as a
		// parent; "/a/b" gives "/a/".
		if (-1 == lastSeparator || 0 == lastSeparator) {
			return result;
		}
		result = path.substring(0, lastSeparator + 1);
		return result;
	}

	/**
	 * 转为小写；开关关闭时只逐字符转换ASCII大写字母，s为null或empty时原样返回
	 */
	public static String toLowerCaseSafe(String s) {
		if(useManualLowerCase && null != s) {
			return s.toLowerCase();
		} else if (!TextUtils.isEmpty(s)) {
			char[] chars = s.toCharArray();
			if (null != chars) {
				for (int i = 0; i < chars.length; i++) {
					int c = chars[i];
					if (65 <= c && c <= 90) {
						c += 32;
						chars[i] = (char) c;
					}
				}
				s = String.valueOf(chars);
			}
		}
		return s;
	}
}
