/*
 * Two callbacks: one takes an int stage, the other a path with two longs.
 */
package com.tordatia.util;

public interface SizeProgressListener {
    void onStep(int stage);

    void onItemSized(String path, long startTime, long tmpFileSize);
}
