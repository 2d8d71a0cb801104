package com.alterel.junk2;

/**
 * Receives the progress messages of the cache scan: the command, two numbers and the item.
 */
public interface ProgressCallback {
    void onUpdate(int cmd, int param1, int param2, Object param3);
}
