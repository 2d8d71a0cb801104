package com.ixvatra.security.update;

import java.io.File;

/**
 * Prepares the engine's data folder before its data files are read.
 */
public class PathHelper {
    private PathHelper() {
    }

    public static void prepare() {
        String path = PathProvider.getInstance().getDataPath();
        if (!path.isEmpty()) {
            new File(path).mkdirs();
        }
    }

    /**
     * The engine's rule databases in the data folder: app caches (primary), other junk
     * (secondary), privacy and system caches (tertiary), named as UpdateConstants names them.
     */
    public static String getPrimaryDbPath() {
        return PathProvider.getInstance().getDataPath() + "/clearpath_cache_5.9.6.db";
    }

    public static String getSecondaryDbPath() {
        return PathProvider.getInstance().getDataPath() + "/clearpath_other_5.9.6.db";
    }

    public static String getTertiaryDbPath() {
        return PathProvider.getInstance().getDataPath() + "/privacy_cache.db";
    }
}
