package com.alterel.util;

import java.io.File;

/**
 * Sums a file tree: data[0] bytes, data[1] files, data[2] folders.
 */
public class FileLister {
    private FileLister() {
    }

    public static void calcSize(File file, long[] data, IProgressCtrl ctrl) {
        if (file == null || !file.exists() || (ctrl != null && ctrl.isStop())) {
            return;
        }
        if (file.isFile()) {
            data[0] += file.length();
            data[1]++;
            return;
        }
        data[2]++;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                calcSize(child, data, ctrl);
            }
        }
    }
}
