package com.ixvatra.security.update;

import android.content.Context;

import com.alterel.env.EnvironmentInitializer;

/**
 * The engine's data folder: the app's files folder.
 */
public class PathProvider {
    private static final PathProvider sInstance = new PathProvider();

    private PathProvider() {
    }

    public static PathProvider getInstance() {
        return sInstance;
    }

    public String getDataPath() {
        Context context = EnvironmentInitializer.getInstance().getContext();
        return context == null ? "" : context.getFilesDir().getAbsolutePath();
    }
}
