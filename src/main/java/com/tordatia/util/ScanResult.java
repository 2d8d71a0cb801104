/*
 * Contract for a scan result: list getters for file, directory, APK and other paths, count
 * getters, and void methods that take flags, sizes, related files and totals.
 */
package com.tordatia.util;

import java.util.List;

public interface ScanResult {
    /**
     * SORT_* and MODE_* reuse the values 1 and 2, so a number's meaning depends on the parameter
     * it is passed in.
     */
    int SORT_ASC = 1;
    int SORT_DESC = 2;

    int MODE_FILE = 1;
    int MODE_DIR = 2;

    /**
     * 获取所有文件
     */
    List<String> getFilePaths();

    /**
     * 获取所有目录
     */
    List<String> getDirPaths();

    List<String> getApkPaths();

    List<String> getOtherPaths();

    int getFileCount();

    int getDirCount();

    int getTotal();

    boolean hasEntry(String name, long scanMode);

    void onFlags(String name, boolean useOSX2, boolean mtime, int sortBy);

    void onFileSize(String name, long size);

    void onRelatedFile(String name, String parentDir, long size);

    void onStats(int folderCount, int fileCount, int usedSize, int freeSize, int maxFileSize);
}
