/*
 * Sorts a size into three levels by two fixed thresholds.
 */
package com.miui.optimizecenter.main;

public enum GarbageSizeLevel {
    LOW, NORMAL, HIGH;
    
    private final static long LEVEL_NORMAL_SIZE = 10000000;
    private final static long LEVEL_HIGH_SIZE = 50000000;
    
    /**
     * Both bounds are inclusive. For example, 10,000,000 gives NORMAL, 49,999,999 gives NORMAL,
     * and 50,000,000 gives HIGH.
     */
    public static GarbageSizeLevel getLevel(long size) {
        if(size >= LEVEL_HIGH_SIZE) {
            return HIGH;
        }else if(size >= LEVEL_NORMAL_SIZE) {
            return NORMAL;
        }else{
            return LOW;
        }
    }
}
