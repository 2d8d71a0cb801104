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
}
