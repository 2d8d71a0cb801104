/*
 * Callback with percent updates and per-item path, size and mtime reports.
 */
package com.tordatia.util;

public interface ProgressListener {
    void onPercent(int percent);

    public void onItemSize(String path, long size, long mtime);
}
