/*
 * Declares native static methods taking paths, progress controls, filters and result lists, plus a
 * Java decoder that turns byte-array names into strings.
 */
package com.alterel.util;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class NativeDirScanner {
	
	/**
	 * 用于扫描器的文件名解码
	 * @param path
	 * @return 返回null, 或者编码后的字符串
	 */
	public static String decode(byte[] path) {
		String sect;
		try {
			// UTF-8 is always supported on the Java platform, so the catch path returning null is
			// not reached for valid input.
			sect = new String(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return sect;			
	}
	
	public native static void a(String path, int maxDeep, IProgressCtrl act, long[] sizes, List<String> dirlist);
	
	public native static void b(String path, int maxDeep, IProgressCtrl act, long[] sizes, List<String> dirlist, FileSizeListener listener);
	
	public native static boolean a(String path, int order, IProgressCtrl act, List<String> flist, List<String> dlist);
	
	
	/**
	 * 列出目录中的文件名
	 * @param path 目录路径
	 * @return 返回文件名列表
	 */
	public static native NativeStringListView a(String path, INameFilter act);
	
	/**
	 * 检查文件/目录路径
	 * @param path 文件/目录路径
	 */
	public static native boolean a(String path);
}
