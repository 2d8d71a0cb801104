/*
 * Defines rule category codes as distinct powers of two, so each occupies its own bit and codes
 * can be combined bitwise.
 */
package com.galrator.v2.common;

public class Type1 {
    private Type1() {}

    public static final int CACHE = 1;      //缓存
    public static final int JUNK = 2;       //垃圾
    public static final int APK = 4;        //安装包
    public static final int RESIDUAL = 8;  //残留
}
