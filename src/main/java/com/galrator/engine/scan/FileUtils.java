/*
 * Sums the byte sizes of a file, or of every non-empty file beneath a directory, walking the tree
 * breadth-first with a queue of paths instead of recursion.
 */
package com.galrator.engine.scan;

import android.text.TextUtils;

import java.io.File;
import java.util.LinkedList;

public class FileUtils {
    private static final String NOMEDIA = ".nomedia";

    public static long calculateSingleFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }

        LinkedList<String> list = new LinkedList<>();
        String parent;
        File file;
        long fileLength = 0;
        list.add(path);
        // Any exception ends the walk, and the total gathered so far is returned.
        try {
            // Queued entries are the root and any child that is not a non-empty file. The .nomedia
            // suffix check applies only to these, so a non-empty child file named .nomedia is
            // still counted. Example: a folder holding a 10-byte file and a subfolder with a
            // 5-byte file gives 15.
            while (!list.isEmpty()) {
                parent = list.remove();
                if (TextUtils.isEmpty(parent) || parent.endsWith(NOMEDIA)) {
                    continue;
                }
                file = new File(parent);
                if (file.isFile() && file.length() > 0) {
                    fileLength += file.length();
                    continue;
                }
                // Empty files and missing paths return null here and are skipped.
                File[] files = file.listFiles();
                if (files == null) {
                    continue;
                }
                for (File childFile : files) {
                    if (childFile.isFile() && childFile.length() > 0) {
                        fileLength += childFile.length();
                    } else {
                        list.add(childFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {

        }
        return fileLength;
    }
}
