/*
 * Nine listener methods; shouldSkip alone returns a value, while the others only carry strings,
 * longs, ints, flags or a stage number.
 */
package com.tordatia.util;

public interface ScanEventListener {
    void onDone(String message);

    boolean shouldSkip(String name, long arg1);

    void onStage(int stage);

    void onPath(String stringArg);

    void onFileEvent(String stringArg, long stringArg2, int arg1, int arg2, int arg3);

    void onMerged(String message, String detail);

    void onPairSize(String name, String detail, long arg3);

    void onFlagsEvent(String name, boolean bArg, boolean arg4, int arg5);

    void onPair(String message, String detail);
}
