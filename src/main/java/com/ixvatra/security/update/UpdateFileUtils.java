package com.ixvatra.security.update;

import android.content.Context;

import com.alterel.env.EnvironmentInitializer;

import java.io.File;

/**
 * Where the engine's data files live: the app's files folder (path_data of version.ini).
 */
public class UpdateFileUtils {
    private UpdateFileUtils() {
    }

    public static String getDbPathByName(String name) {
        Context context = EnvironmentInitializer.getInstance().getContext();
        if (context == null || name == null) {
            return null;
        }
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    /**
     * The file at path, or null when there is none.
     */
    public static File getExistingFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }
}
