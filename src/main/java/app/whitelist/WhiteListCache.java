/*
 * Snapshots four path lists from WhiteListStore for WhiteListAggregator. The scan package list
 * becomes adPaths, the scan path list becomes cachePaths, the fast-scan path list becomes
 * residualPaths and the uninstall APK list becomes rootPaths. Each getter returns a fresh copy, so
 * callers cannot change the cached lists.
 */
package app.whitelist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Path lists are filled only in the constructor, from settings2.WhiteListStore; later store changes
 * are not picked up by an existing instance.
 */
public class WhiteListCache {
    private static WhiteListCache instance;
    private List<String> rootPaths = new ArrayList<>();
    private List<String> adPaths = new ArrayList<>();
    private List<String> cachePaths = new ArrayList<>();
    private List<String> residualPaths = new ArrayList<>();
    private List<String> extraPaths = new ArrayList<>();   // Unused bucket
    private List<String> otherPaths = new ArrayList<>();   // Unused bucket

    public WhiteListCache(Context ctx) {
        loadRootPaths(ctx);
        loadPathGroups(ctx);
    }

    /**
     * A synchronized lazy singleton; the constructor is public too, so a separately built instance
     * takes its own snapshot.
     */
    public static synchronized WhiteListCache getInstance(Context ctx) {
        if (instance == null) {
            instance = new WhiteListCache(ctx);
        }
        return instance;
    }

    private void loadPathGroups(Context ctx) {
        com.miui.optimizecenter.settings2.WhiteListStore store = com.miui.optimizecenter.settings2.WhiteListStore.getInstance(ctx);
        adPaths.addAll(store.getScanPkgWhiteList());
        cachePaths.addAll(store.getScanPathWhiteList());
        residualPaths.addAll(store.getFastScanPathWhiteList());
    }

    private void loadRootPaths(Context ctx) {
        com.miui.optimizecenter.settings2.WhiteListStore store = com.miui.optimizecenter.settings2.WhiteListStore.getInstance(ctx);
        rootPaths.addAll(store.getUninstallApkWhiteList());
    }

    public List<String> getResidualPaths() {
        // Copies into a new list so the caller can modify the result without affecting this cache.
        List<String> files = new ArrayList<>();
        files.addAll(residualPaths);
        return files;
    }

    public List<String> getCachePaths() {
        List<String> paths = new ArrayList<>();
        paths.addAll(cachePaths);
        return paths;
    }

    public List<String> getAdPaths() {
        List<String> paths = new ArrayList<>();
        paths.addAll(adPaths);
        return paths;
    }

    public List<String> getRootPaths() {
        List<String> paths = new ArrayList<>();
        paths.addAll(rootPaths);
        return paths;
    }
}
