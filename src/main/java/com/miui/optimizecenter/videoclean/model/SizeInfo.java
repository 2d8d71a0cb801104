/*
 * Immutable wrapper around a single long size, fixed at construction.
 */
package com.miui.optimizecenter.videoclean.model;

public class SizeInfo {
    public final long size;

    public SizeInfo(long size) {
        this.size = size;
    }
}
