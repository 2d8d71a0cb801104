/*
 * Adds two native methods, each returning another NativeStringList, to NativeStringList.
 */
package com.alterel.util;

public class NativeStringListView extends NativeStringList {
	
	public NativeStringListView(int ref) {
		super(ref);
	}

	public NativeStringListView(long pointer) {
		super(pointer);
	}

	public native NativeStringList c();
	
	public native NativeStringList d();
	
}
