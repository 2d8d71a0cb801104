/*
 * Merges white-listed storage paths, folders, files and package keys from three sources into
 * in-memory lists: the system white list, the cloud rules and the built-in config. This happens
 * once, when the singleton is first built. The constructor records each storage volume's root
 * path, then loadAll fills the lists with cloud entries first and config entries after. The
 * getters hand out copies, getWhiteListPaths returns entries relative to the volume roots, and
 * isWhiteListed tests a file path by a case-insensitive prefix match before falling back to the
 * system list.
 */
package com.miui.optimizecenter.whitelist;

import android.content.Context;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import app.util2.StorageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The logic to get white path
 *
 */
public class WhiteListManager2 {
    private static WhiteListManager2 instance;

    /**
     * Prefixes that isWhiteListed checks first for every whiteType. Filled from the cloud hide
     * paths plus the config's hide paths.
     */
    private List<String> cloudFolders = new ArrayList<String>();
    private List<String> defaultFolders = new ArrayList<String>();

    /**
     * Prefixes that isWhiteListed and getWhiteListPaths skip when the type or flag is 256. Filled
     * from the cloud and config fast-hide paths.
     */
    private List<String> cloudPaths = new ArrayList<String>();
    private List<String> defaultPaths = new ArrayList<String>();
    //root paths of the storage volumes
    private List<String> packagePrefixes = new ArrayList<String>();

    private List<String> defaultFiles = new ArrayList<String>();
    //white list keys
    private List<String> keys = new ArrayList<String>();

    /**
     * Set only after all four load steps finish, so the body of loadAll runs at most once.
     */
    private boolean loaded = false;
    private WhiteListManager systemWhiteList;
    private WhiteListRules cloudWhiteList;
    private WhiteListConfig defaultWhiteList;

    public static synchronized WhiteListManager2 getInstance(Context context) {
        if(instance == null) {
            instance = new WhiteListManager2(context.getApplicationContext());
        }
        return instance;
    }

    private WhiteListManager2(Context context) {

        List<StorageHelper.VolumeInfo> infos = (List<StorageHelper.VolumeInfo>) StorageHelper.getStorageVolumes(context);
        for (StorageHelper.VolumeInfo info : infos) {
            packagePrefixes.add(info.getPath());
        }
        // All three sources are fetched before loadAll, which reads from each of them.
        systemWhiteList = WhiteListManager.getInstance(context);
        cloudWhiteList = WhiteListRules.getInstance(context);
        defaultWhiteList = WhiteListConfig.getInstance(context);
        loadAll();
    }

    private void loadAll(){
        // Locks on cloudFolders, one of the lists being filled, so the loaded check and the load
        // happen together.
        synchronized (cloudFolders) {
            if (loaded) {
                return;
            }

            loadCloudLists();
            loadFileLists();
            loadPaths();
            loadKeys();
            loaded = true;
        }
    }

    private void loadKeys(){
        loadCloudKeys();
        loadDefaultKeys();
    }

    private void loadPaths(){
        loadCloudPaths();
        loadDefaultPaths();
    }

    private void loadDefaultKeys(){
        List<String> keepApps = defaultWhiteList.getKeepApps();
        for (String key : keepApps) {
            if (!keys.contains(key)) {
                keys.add(key);
            }
        }
    }

    private void loadDefaultPaths(){
        List<String> ignoredPackages = defaultWhiteList.getIgnoredPackages();
        for (String packageName : ignoredPackages) {
            if (!defaultPaths.contains(packageName)) {
                defaultPaths.add(packageName);
            }
        }
    }

    /**
     * Config keep paths go to defaultFolders, hide paths to cloudFolders and fast-hide paths to
     * cloudPaths. Each is added only if it is not already present.
     */
    private void loadDefaultFolders(){
        List<String> fastHidePackages = defaultWhiteList.getKeepPaths();
        for(String folder : fastHidePackages){
            if(!defaultFolders.contains(folder)){
                defaultFolders.add(folder);
            }
        }
        List<String> hidePackages = defaultWhiteList.getHidePaths();
        for(String folder : hidePackages){
            if(!cloudFolders.contains(folder)){
                cloudFolders.add(folder);
            }
        }
        List<String> keepPackages = defaultWhiteList.getFastHidePaths();
        for(String folder : keepPackages){
            if(!cloudPaths.contains(folder)){
                cloudPaths.add(folder);
            }
        }
    }

    private void loadDefaultFiles(){
        List<String> installedHidePackages = defaultWhiteList.getKeepPackages();
        for (String pkgName : installedHidePackages) {
            if (!defaultFiles.contains(pkgName)) {
                defaultFiles.add(pkgName);
            }
        }
    }


    private void loadCloudKeys(){
        keys.addAll(cloudWhiteList.getResetPackages());
    }

    private void loadCloudPaths(){
        defaultPaths.addAll(cloudWhiteList.getSpecificPackages());
    }

    private void loadCloudFolders(){
        cloudFolders.addAll(cloudWhiteList.getHidePaths());
        cloudPaths.addAll(cloudWhiteList.getFastHidePaths());
        defaultFolders.addAll(cloudWhiteList.getHidePackages());
    }

    private void loadCloudFiles(){
        defaultFiles.addAll(cloudWhiteList.getInstalledHidePackages());
    }

    /**
     * Cloud entries go in first through addAll, with no duplicate check. The config loaders then
     * skip anything already present, so a folder found in both sources appears once.
     */
    private void loadCloudLists(){
        loadCloudFolders();
        loadDefaultFolders();
    }

    private void loadFileLists(){
        loadCloudFiles();
        loadDefaultFiles();
    }

    public List<String> getPaths(){
        List<String> result = new ArrayList<String>();
        result.addAll(defaultPaths);
        return result;
    }

    public List<String> getFolders(){
        List<String> result = new ArrayList<String>();
        result.addAll(defaultFolders);
        return result;
    }

    public List<String> getFiles(){
        List<String> result = new ArrayList<String>();
        result.addAll(defaultFiles);
        return result;
    }


    /**
     * Only cloudFolders, cloudPaths and the system list count here; entries in the default lists
     * or keys do not change the answer.
     */
    public boolean isNoneWhiteListed() {
        return (cloudFolders.isEmpty() && cloudPaths.isEmpty() && systemWhiteList.isEmpty());
    }

    /**
     * System white list and cloud white list, relative to the storage volume roots
     */
    public List<String> getWhiteListPaths(int flag) {
        List<String> result = new ArrayList<String>();
        result.addAll(cloudFolders);
        // Flag 256 leaves out cloudPaths, matching the whiteType 256 branch in isWhiteListed.
        if(flag != 256) {
            result.addAll(cloudPaths);
        }
        // System entries are added only when not already present; cloud entries are not
        // deduplicated among themselves.
        for(String white : systemWhiteList.getDirPaths()){
            if(!result.contains(white)){
                result.add(white);
            }
        }
        List<String> paths = new ArrayList<String>();

        // Strips every volume root an entry starts with, using a case-sensitive match. With root
        // /storage/emulated/0, the entry /storage/emulated/0/DCIM/x becomes /DCIM/x. An entry
        // under no root is dropped, and one matching two roots yields two results.
        for (int i = 0; i < result.size(); i++) {
            String path = result.get(i);
            for (int j = 0; j < packagePrefixes.size(); j++) {
                String prefix = packagePrefixes.get(j);
                if(path.startsWith(prefix)) {
                    paths.add(path.substring(prefix.length()));
                }
            }
        }

        return paths;
    }

    public List<String> getKeys() {
        List<String> paths = new ArrayList<String>();
        paths.addAll(keys);
        return paths;
    }

    public boolean isWhiteListed(int whiteType, String filePath) {
        if (filePath == null) {
            return false;
        }
        // Lower-casing both sides makes the match case-insensitive, so
        // /Storage/Emulated/0/Foo/a.txt matches the folder /storage/emulated/0/foo.
        String lowerFilePath = filePath.toLowerCase();

        for (String cloudFolders : cloudFolders) {
            if (lowerFilePath.startsWith(cloudFolders.toLowerCase())) {
                return true;
            }
        }

        // Type 256 returns the system list's answer without checking cloudPaths or recording a
        // stat.
        if(whiteType == 256) {
            return systemWhiteList.isInWhiteList(filePath);
        }

        for (String cloudFolder : cloudPaths) {
            if (lowerFilePath.startsWith(cloudFolder.toLowerCase())) {
                // Records the matching cloud path, together with the type, before reporting a hit.
                AlteRelStatHelper.Main.Scan.recordScanWhitePath(whiteType,
                        cloudFolder);
                return true;
            }
        }

        return systemWhiteList.isInWhiteList(filePath);
    }
}
