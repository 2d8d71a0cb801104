/*
 * Holds an int passed in at construction that never changes afterwards; every method is native, so
 * the class has no Java logic beyond storing it.
 */
package com.tordatia.util;

public class NativeHandle {
    protected final int handle;

    public NativeHandle(final int handle) {
        this.handle = handle;
    }

    public native int a();

    public native String a(int i);

    public native void a(int i, String name);

    public native void b(int size);

    public native void b();
}
