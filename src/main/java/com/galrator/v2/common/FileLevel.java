/*
 * Groups four int level constants in a holder class that cannot be instantiated; the values jump
 * from 2 to 4.
 */
package com.galrator.v2.common;

public class FileLevel {
    private FileLevel() {
    }

    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_4 = 4;
}
