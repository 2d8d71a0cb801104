/*
 * Declares three static native methods that return byte arrays; their bodies are native, with no
 * Java logic here.
 */
package com.alterel.kinfoc;

public class a_2 {
	public static native byte[] a(String input, String key, String value, int mode,
			String extra);

	public static native byte[] c(String input, int mode, String key);

	public static native byte[] d(byte data[], int offset, int length, int mode);
}
