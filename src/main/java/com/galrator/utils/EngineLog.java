/*
 * Sends debug, error and info messages to android.util.Log, under a caller's tag or the fixed TAG,
 * reading the debug flag on each call.
 */
package com.galrator.utils;

import android.util.Log;

import com.galrator.common.GalraTorContext;

/**
 * Wraps android.util.Log. Nothing is written unless GalraTorContext.isDebug() returns true.
 */
public class EngineLog {
    private static final String TAG = "EngineLog";
    /**
     * Tagless forms pass TAG to the two-argument forms, which hold the only debug check.
     */
    public static void d(String msg) {
        EngineLog.d(TAG, msg);
    }

    public static void e(String msg) {
        EngineLog.e(TAG, msg);
    }

    public static void i(String msg) {
        EngineLog.i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if(GalraTorContext.isDebug()){
            Log.d(tag,msg);
        }
    }

    public static void e(String tag, String msg) {
        if(GalraTorContext.isDebug()){
            Log.e(tag,msg);
        }
    }

    public static void i(String tag, String msg) {
        if(GalraTorContext.isDebug()){
            Log.i(tag,msg);
        }
    }

    /**
     * Blocks instantiation; all members are static.
     */
    private EngineLog() { }
}
