package com.alterel.util;

/**
 * C Bundle Wrap
 */
public class NativeBundle {
	
	/**
	 * 容量
	 * @return 当前容量
	 */
	public native int b();
	
	/**
	 * 容纳的条目个数
	 * @return 条目个数
	 */
	public native int c();
	
	/**
	 * 空间占用字节数
	 * @return 字节数
	 */
	public native int d();

	/**
	 * 保存字串
	 * @param key 关键字
	 * @param value 字串数据
	 */
	public native void a(int key, String value);
	
	/**
	 * 保存二进制数据
	 * @param key 关键字
	 * @param value 数据
	 */
	public native void a(int key, byte[] value);
	
	/**
	 * 保存长整数
	 * @param key 关键字
	 * @param value 长整数
	 */
	public native void a(int key, long value);
	
	/**
	 * 保存浮点数
	 * @param key 关键字
	 * @param value 浮点数
	 */
	public native void a(int key, double value);
	
	/**
	 * 取得字串
	 * @param key 关键字
	 * @return 返回字串，或者null
	 */
	public native String b(int key);

	/**
	 * 取得整数
	 * @param key 关键字
	 * @return 返回整数
	 */
	public native int a(int key);
	
	/**
	 * 移除这个键值，类似map.remove
	 * @param key 关键字
	 */
	public native void c(int key);
	
	/**
	 * 清除所有键值，类似map.clear
	 */
	public native void a();
	
	/**
	 * 释放该对象
	 */
	public native void e();
}
