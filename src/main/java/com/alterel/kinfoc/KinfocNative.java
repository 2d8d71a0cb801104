/*
 * Declares three static native methods that return byte arrays; their bodies live in native code,
 * not Java.
 */
package com.alterel.kinfoc;

public class KinfocNative {
	public static native byte[] c(String data, int length, String strKey);
	public static native byte[] a(String names, String rsaKey, String act, int length, String data);
	public static native byte[] d(byte[] data, int off, int length, int hash);
}
