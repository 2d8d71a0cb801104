package com.alterel.util;

/**
 * 目录文件过滤接口
 */
public interface INameFilter {
	
	/**
	 * 目录和文件过滤
	 * @param dir 所在目录
	 * @param name 需要过滤的文件或目录名
	 * @return 返回true通过过滤，否则，去除该条目
	 */
	boolean accept(String dir, String name);

}
