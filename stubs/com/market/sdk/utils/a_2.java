// Stand-in for the app-store SDK's set-up entry (called by the code under its shrunk name
// com.market.sdk.utils.a_2): d(Context) initialises the SDK with the application context.
package com.market.sdk.utils;

import android.content.Context;

public class a_2 {
    private static Context sContext;

    public static void d(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /** The context the SDK was initialised with, or null before d(Context). */
    public static Context getContext() {
        return sContext;
    }
}
