/*
 * Keeps symbolic links in a directory under the app's cache directory, each named from an escaped
 * form of the linked file's absolute path. The directory path is computed once at class load;
 * clearCache deletes the directory on a background task.
 */
package app.util2;

import android.system.Os;

import com.miui.optimizecenter.Application;

import java.io.File;
import java.io.IOException;

import app.clean2.TaskExecutor;
import com.miui.optimizecenter.provider.LinkFile;

public abstract class LinkerCache {

    private static String path;

    static {
        try {
            // If the canonical path cannot be resolved, path stays null; clearCache then does
            // nothing and createSymlink throws.
            String cacheDir = Application.getInstance().getCacheDir().getCanonicalPath();
            path = cacheDir + "/linker/";
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static String getPath() {
        return path;
    }

    public static void clearCache() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (LinkerCache.getPath() != null) {
                    FileUtils2.deleteDir(LinkerCache.getPath());
                }
            }
        });
    }

    // Returns a symlink to the given file inside the linker cache dir, creating it if it does not exist yet.
    public static File createSymlink(File paramFile) throws LinkerException {
        if (path == null) {
            throw new LinkerException("cached link path can not be null.");
        }

        try {

            FileUtils2.ensureDir(path);
            // Order matters: "%" is escaped first so the later "%5F" is not re-escaped, and "_"
            // before separators become "_", keeping names distinct. Example: "/s/a_b%c" becomes
            // "_s_a%5Fb%25c".
            String target = path + paramFile.getAbsolutePath().replace("%", "%25").replace("_", "%5F")
                    .replaceAll(File.separator, "_");
            File regualFile = new LinkFile(target);
            // An existing entry is reused as is, without checking where it points.
            if (!regualFile.exists()) {
                Os.symlink(paramFile.getPath(), target);
            }
            return regualFile;
        } catch (Exception e) {
            throw new LinkerException(e.getMessage());
        }

    }

    public static class LinkerException extends Exception {
        public LinkerException(String message) {
            super(message);
        }
    }
}
