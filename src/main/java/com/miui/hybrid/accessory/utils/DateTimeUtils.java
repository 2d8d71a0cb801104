/*
 * Holds one week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604800000, which still fits in an int
 * before widening to long.
 */
package com.miui.hybrid.accessory.utils;

public class DateTimeUtils {
    public static final long WEEK = 7 * 24 * 60 * 60 * 1000;
}
