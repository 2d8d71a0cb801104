/*
 * Immutable pair of two int values, fixed at construction and read back through getters.
 */
package com.tordatia.cleancloud.core.common;

public final class IntPair {
    private final int first;
    private final int second;

    public IntPair(int f, int s) {
        first = f;
        second = s;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
