/*
 * Holds a compile-time flag that is false, so debug-only branches stay off.
 */
package com.miui.optimizecenter.config;

public class Debug {
    public static final boolean DEBUG = false;
}
