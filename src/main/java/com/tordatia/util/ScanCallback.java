/*
 * Eight scan callbacks, taken by several FileSystemHelper native declarations; only shouldReport
 * returns a value.
 */
package com.tordatia.util;

public interface ScanCallback {
    boolean shouldReport(String path, long size);

    void onSymlink(String path, String target);

    void onEntryInfo(String path, boolean isFile, boolean isDirFirst, int depth);

    void onDirStart(String path);

    void onFileFound(String path, long size, int depth, int dirId, int type);

    void onDirFound(String path, String name, long size);

    void onSkip(String path);

    void onAlias(String path, String target);
}
