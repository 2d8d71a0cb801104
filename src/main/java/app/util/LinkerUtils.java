/*
 * Exposes files through symbolic links in a linker folder under the app cache directory, each link
 * named after its target's absolute path so one target maps to one link name. createLink makes the
 * folder and link on demand and reuses an existing link; clearLinkCache deletes the whole folder
 * on the background executor.
 */
package app.util;

import android.system.Os;

import com.miui.optimizecenter.Application;

import java.io.File;
import java.io.IOException;

import com.miui.optimizecenter.provider.LinkFile;
import app.util2.BackgroundExecutor;

public abstract class LinkerUtils {
    private static String linkDir;

    static {
        try {
            // If the canonical path cannot be resolved, linkDir stays null and every createLink
            // call throws.
            linkDir = Application.getInstance().getCacheDir().getCanonicalPath() + "/linker/";
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static String getLinkDir() {
        return linkDir;
    }

    public static void clearLinkCache() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (LinkerUtils.getLinkDir() != null) {
                    FileUtils2.deletePath(LinkerUtils.getLinkDir());
                }
            }
        });
    }

    public static File createLink(File file) throws LinkException {
        if (linkDir != null) {
            try {
                FileUtils2.createDirectory(linkDir);
                // Percent signs are escaped before underscores, and separators then become
                // underscores, so names stay distinct: "/a_b/c" becomes "_a%5Fb_c".
                String linkPath = linkDir + file.getAbsolutePath().replace("%", "%25").replace("_", "%5F")
                        .replaceAll(File.separator, "_");
                File pathFile = new LinkFile(linkPath);
                if (!pathFile.exists()) {
                    Os.symlink(file.getPath(), linkPath);
                }
                return pathFile;
            } catch (Exception e) {
                throw new LinkException(e.getMessage());
            }
        } else {
            throw new LinkException("cached link path can not be null.");
        }
    }

    public static class LinkException extends Exception {
        public LinkException(String message) {
            super(message);
        }
    }
}
