package com.alterel.util;

/**
 * 唯一ID索引表
 */
public class NativeStore {
	
	/**
	 * Every member is native, so a Java instance keeps no state of its own.
	 */
	public native NativeBundle b(String key);
	
	public native void a();
	
	public native int a(String key);
}
