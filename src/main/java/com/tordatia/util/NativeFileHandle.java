/*
 * NativeHandle subtype, declared as the return type of one FileSystemHelper native method; it adds
 * two native methods.
 */
package com.tordatia.util;

public class NativeFileHandle extends NativeHandle {
    public NativeFileHandle(final int handle) {
        super(handle);
    }

    public native NativeHandle c();

    public native NativeHandle d();
}
