/*
 * accept returning false drops a name from DirCache results; folderPath ends with a separator.
 */
package com.tordatia.util;

public interface INameFilter {
    boolean accept(String folderPath, String name, boolean isFile);
    void onEntry(String absPath, long size, long mtime);
    boolean isAborted();
}
