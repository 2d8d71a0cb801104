/*
 * Declares static native methods that all return byte arrays; the class has no fields and no Java
 * logic.
 */
package com.tordatia.kinfoc;

public class NativeReport {

    public static native byte[] a(String event, String tag, String reportUrlHost,
                                  int escapeFlag, String text);

    public static native byte[] c(String token, int format, String data);

    public static native byte[] d(byte[] ctx, int cipher, int keyIndex, int seed);

}
