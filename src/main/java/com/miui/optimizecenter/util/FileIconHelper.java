package com.miui.optimizecenter.util;

import com.miui.alterel.R;

import java.io.File;

/**
 * The icon a file row shows: a folder for a directory, the generic file icon otherwise.
 */
public class FileIconHelper {
    public static int getFileIconDrawableId(String path) {
        if (path != null && new File(path).isDirectory()) {
            return R.drawable.file_icon_folder;
        }
        return R.drawable.file_icon_default;
    }
}
