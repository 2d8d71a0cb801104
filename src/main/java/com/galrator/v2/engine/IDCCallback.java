package com.galrator.v2.engine;

import java.util.Set;

/**
 * Target that SelmeVioEngine forwards its setup queries and native scan events to.
 */
public interface IDCCallback {
    String getDetailRule(String rootPath);

    Set<String> getRootPathList();

    Set<String> getScanPathList();

    void onDirectoryChange(String currentPath, int type);

    void onFoundEmptyDir(String path, long size);

    void onFoundJunkFiles(String[] junkPaths, int jid, long size);
}
