/*
 * Routes root-level file operations through one shared ISuExec: root checks, listing and sizing
 * files, deleting files and app caches, querying read-only databases, and turning cloud path
 * patterns into real paths. Callers take the eager singleton from getInstance and call its
 * instance methods. Each method reads the static executor on every call, so an executor installed
 * later is picked up without creating a new instance.
 */
package com.tordatia.junk.util;

import com.tordatia.junk.bean.JunkFileInfoNew;
import com.tordatia.junk.intro.ISuExec;

import java.util.ArrayList;
import java.util.List;

/**
 * Every instance shares one static ISuExec, so setSuExec, also called from
 * JunkUtils.initTordaTiaContext, changes the singleton at once. Without an executor, checks and
 * deletes return false, sizes 0L, lookups null.
 */
public class SuExecHelper {

    public static final int ERROR_CODE = -1000;

    /**
     * Read afresh by each method, so no method caches the executor; while it is null, every call
     * takes its fallback.
     */
    private static ISuExec suExec = null;

    /**
     * Created when the class loads, before any executor is set, which is why each method checks
     * suExec on every call rather than once at construction.
     */
    private static final SuExecHelper INSTANCE = new SuExecHelper();

    public static void setSuExec(ISuExec suExec) {
        SuExecHelper.suExec = suExec;
    }

    public static SuExecHelper getInstance(){
        return INSTANCE;
    }

    public boolean hasRoot() {
        if(suExec != null){
            return suExec.checkRoot();
        }
        return false;
    }

    public boolean isMobileRoot() {
        if(suExec != null){
            return suExec.isMobileRoot();
        }
        return false;
    }

    public JunkFileInfoNew enumJunkFiles(String pattern, String path) {
        if(suExec != null){
            return suExec.enumJunkFiles(pattern, path);
        }
        return null;
    }

    public long getPathFileSize(String cachePath) {
        if(suExec != null){
            return suExec.getPathFileSize(cachePath);
        }
        return 0L;
    }

    public ArrayList<String> getDalvikDirFullPathFiles() {
        if(suExec != null){
            return suExec.GetDalvikDirFullPathFiles();
        }
        return null;
    }

    public long getFileSize(String path) {
        if(suExec != null){
            return suExec.getFileSize(path);
        }
        return 0L;
    }

    public boolean isFile(String path) {
        if(suExec != null){
            return suExec.isFile(path);
        }
        return false;
    }

    public boolean isFileExist(String path) {
        if(suExec != null){
            return suExec.isFileExist(path);
        }
        return false;
    }

    public boolean deleteFile(String path) {
        if(suExec != null){
            return suExec.deleteFile(path);
        }
        return false;
    }

    public String queryReadOnlyDataBase(String dbPath, String strSQL, String tableName) {
        if(suExec != null){
            return suExec.queryReadOnlyDataBase(dbPath, strSQL, tableName);
        }
        return null;
    }

    /**
     * With no executor this does nothing, and remoteProcess is neither called nor inspected here.
     */
    public void deleteApplicationCacheFiles(String packageName, RemoteProcessInterface remoteProcess) {
        if(suExec != null){
            suExec.deleteApplicationCacheFiles(packageName, remoteProcess);
        }
    }

    /**
     * Arguments go to the executor unchanged; the returned path, or null when there is no
     * executor, is not checked here.
     */
    public String convertRootCacheCleanCloudPath(String cacheType, String pkgName,
                                                        String strFuzzyPath) {
        if(suExec != null){
            return suExec.convertRootCacheCleanCloudPath(cacheType, pkgName, strFuzzyPath);
        }
        return null;
    }

    /**
     * Like convertRootCacheCleanCloudPath but may yield several paths; null, not an empty list,
     * signals a missing executor.
     */
    public List<String> convertRootCacheCleanCloudPathREG(String pkgName,
                                                          String regularType, String strFuzzyPath) {
        if(suExec != null){
            return suExec.convertRootCacheCleanCloudPathREG(pkgName, regularType, strFuzzyPath);
        }
        return null;
    }

    public boolean deleteFilesLeftFolder(String foder) {
        if(suExec != null){
            return suExec.deleteFilesLeftFoder(foder);
        }
        return false;
    }
}
