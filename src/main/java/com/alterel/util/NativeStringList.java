/*
 * Holds either an int handle or a long pointer, whichever constructor set it, leaving the other at
 * zero; every operation is native.
 */
package com.alterel.util;

public class NativeStringList {
	
	protected int handle;
	protected long pointer;

	public NativeStringList(int ref) {
		this.handle = ref;
	}

	public NativeStringList(long pointer) {
		this.pointer = pointer;
	}

	/**
	 * 扫描到的条目个数
	 * @return 条目个数
	 */
	public native int a();
	
	/**
	 * 按顺序读取
	 * @param i 第i个条目
	 * @return 返回条目名称
	 */
	public native String a(int i);
	
	public native void a(int i, String name);

	public native void b();
	
	public native void b(int i);
}
