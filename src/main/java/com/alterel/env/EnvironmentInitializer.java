package com.alterel.env;

import android.content.Context;

/**
 * Holds the application context of the clean engine, given by the first init.
 */
public class EnvironmentInitializer {
    private static final EnvironmentInitializer sInstance = new EnvironmentInitializer();

    private volatile Context mContext;

    private EnvironmentInitializer() {
    }

    public static EnvironmentInitializer getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return mContext;
    }
}
