/*
 * Wraps android.util.Log info and warn calls behind isDebug; because isDebug returns the constant
 * false, every method here currently writes nothing.
 */
package com.alterel.util;

import android.util.Log;

/**
 * 日志输出，调试标记关闭时不输出
 */
public class DebugLog {
	
	/**
	 * 调试标记
	 * @return boolean
	 */
	public static boolean isDebug() {
		return false;
	}

	public static void info(String tag, String msg) {
		if (isDebug()) {
			Log.i(tag, msg);
		}
	}
	
	public static void info(String tag, String msg, Throwable tr) {
		if (isDebug()) {
			Log.i(tag, msg, tr);
		}
	}

	public static void warn(String tag, String msg) {
		if (isDebug()) {
			Log.w(tag, msg);
		}
	}
	
	public static void warn(String tag, String msg, Throwable tr) {
		if (isDebug()) {
			Log.w(tag, msg, tr);
		}
	}
}
