/*
 * Creates symbolic links to files inside a linker folder under the app's cache directory. Each
 * link is named after the flattened absolute path of its target, so repeated calls reuse the same
 * link. The folder path is resolved once at class load; if canonicalizing fails it stays null, and
 * linkFile then throws LinkException. initLinkerTask queues a StaticTaskRunner on the light
 * executor.
 */
package com.miui.optimizecenter.util;

import android.os.Build;
import android.system.Os;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.TaskExecutor;
import com.miui.optimizecenter.provider.LinkFile;

import java.io.File;
import java.io.IOException;

/**
 * linker 工具类, 创建/查找 符号链接
 */
public class LinkerUtils {
    static String linkerPath;

    static {
        try {
            linkerPath = Application.getInstance().getCacheDir().getCanonicalPath() + "/linker/";
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void initLinkerTask(){
        TaskExecutor.getInstance().executeLight(new StaticTaskRunner());
    }

    /**
     * Returns a symbolic link to the given file inside the linker cache directory,
     * creating the link if it does not exist yet.
     */
    public static File linkFile(File file) throws LinkException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new LinkException("android version can not be low LOLLIPOP.");
        }
        if (linkerPath == null) {
            throw new LinkException("cached link path can not be null.");
        }
        File link;
        try {
            FileUtils2.makeDirectory(linkerPath);
            // "%" is escaped first so that the "%" in "%5F" is not escaped again. Example:
            // "/sd/a_b/c%.txt" becomes "_sd_a%5Fb_c%25.txt", which keeps an underscore in a name
            // distinct from a separator.
            String cachePath = linkerPath + file.getAbsolutePath().replace("%", "%25").replace("_", "%5F")
                    .replaceAll(File.separator, "_");
            link = new LinkFile(cachePath);
            if (!link.exists()) {
                Os.symlink(file.getPath(), cachePath);
            }
        } catch (Exception e) {
            // Every failure, including errors from Os.symlink, is rethrown with only its message.
            throw new LinkException(e.getMessage());
        }
        return link;
    }

    public static class LinkException extends Exception {
        public LinkException(String detailMessage) {
            super(detailMessage);
        }
    }
}
