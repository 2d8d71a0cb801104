/*
 * Holds three fixed numeric string constants; both place ids begin with the MID value.
 */
package com.miui.optimizecenter.result;

public class GlobalAdConst {
    public static final String MID = "10001";
    public static final String PLACEID_1 = "10001001";
    public static final String PLACEID_2 = "10001002";
}
