package com.tordatia.util;

/**
 * Extends INameFilter with one more accept-style method that also receives a long size.
 */
public interface ExtendedNameFilter extends INameFilter {
    boolean acceptSized(String folderPath, String name, boolean isFile, final long size);
}
