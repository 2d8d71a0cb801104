/*
 * Merges whitelist paths from WhiteListRuleManager, WhiteListCache, the whitelist library manager
 * and the cloud whitelist into one process-wide lookup. The constructor records every storage
 * volume root and fills the internal buckets once; the merged lists are not reloaded afterwards.
 * Query methods return new lists. The clean and per-type lookups add the library's directories,
 * strip the storage root from each path and drop paths under no root. isWhitelisted matches
 * absolute paths by case-insensitive prefix.
 */
package app.whitelist;

import android.content.Context;

import app.util2.StorageHelper;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import java.util.ArrayList;
import java.util.List;

// Aggregates whitelist paths from multiple sources.
public class WhiteListAggregator {
    private static WhiteListAggregator instance;
    private com.miui.optimizecenter.whitelist.WhiteListManager whiteListLibrary;
    private WhiteListRuleManager whiteListManager;
    private WhiteListCache whiteListCache;
    private com.miui.optimizecenter.whitelist.CloudWhiteListManager cloudWhiteList;
    /**
     * whiteListPaths gets the manager's residual dirs plus the store cache paths, extraPaths gets
     * the trash dirs plus the store residual paths, residualPaths gets the APK paths plus the
     * store ad paths, and largeFilePaths gets the large-file exclusions plus the store root paths.
     */
    private List<String> whiteListPaths = new ArrayList<>();
    private List<String> residualPaths = new ArrayList<>();
    private List<String> extraPaths = new ArrayList<>();
    private List<String> storagePaths = new ArrayList<>();
    private List<String> largeFilePaths = new ArrayList<>();
    private boolean initialized = false;

    private WhiteListAggregator(Context ctx) {
        for (StorageHelper.VolumeInfo item : (List<StorageHelper.VolumeInfo>) StorageHelper.getStorageVolumes(ctx)) {
            storagePaths.add(item.getPath());
        }

        whiteListLibrary = com.miui.optimizecenter.whitelist.WhiteListManager.getInstance(ctx);
        whiteListManager = WhiteListRuleManager.getInstance(ctx);
        whiteListCache = WhiteListCache.getInstance(ctx);
        cloudWhiteList = new com.miui.optimizecenter.whitelist.CloudWhiteListManager(ctx);
        ensureLoaded();
    }

    public static synchronized WhiteListAggregator getInstance(Context ctx) {
        if (instance == null) {
            // Keeps only the application context, so the long-lived singleton does not hold on to
            // the caller's context.
            instance = new WhiteListAggregator(ctx.getApplicationContext());
        }
        return instance;
    }

    // Initializes the aggregated lists once.
    private void ensureLoaded() {
        // Locks the whiteListPaths list object and sets initialized after both loads, so a second
        // call does nothing.
        synchronized (whiteListPaths) {
            if (!initialized) {
                loadLists();
                loadExtraLists();
                initialized = true;
            }
        }
    }

    private void mergeStoreLists() {
        List<String> items = this.whiteListCache.getAdPaths();
        for (String item : items) {
            // Store entries are added only when not already present (exact, case-sensitive match);
            // the manager lists added earlier by mergeManagerLists are appended without a
            // duplicate check.
            if (!residualPaths.contains(item)) {
                residualPaths.add(item);
            }
        }

        items = this.whiteListCache.getCachePaths();
        for (String item : items) {
            if (!whiteListPaths.contains(item)) {
                whiteListPaths.add(item);
            }
        }

        items = this.whiteListCache.getResidualPaths();
        for (String item : items) {
            if (!extraPaths.contains(item)) {
                extraPaths.add(item);
            }
        }
    }

    private void mergeExtraPaths() {
        List<String> items = this.whiteListCache.getRootPaths();
        for (String item : items) {
            if (!largeFilePaths.contains(item)) {
                largeFilePaths.add(item);
            }
        }
    }

    private void mergeManagerLists() {
        whiteListPaths.addAll(whiteListManager.getResidualDirs());
        extraPaths.addAll(whiteListManager.getTrashDirs());
        residualPaths.addAll(whiteListManager.getApkPaths());
    }

    private void addExtraFromManager() {
        largeFilePaths.addAll(whiteListManager.getLargeFileExclusions());
    }

    private void loadLists() {
        // Manager lists go in first, so store entries equal to one of them are skipped as
        // duplicates.
        mergeManagerLists();
        mergeStoreLists();
    }

    private void loadExtraLists() {
        addExtraFromManager();
        mergeExtraPaths();
    }

    public List<String> getWhitePrefixes() {
        List<String> items = new ArrayList<>();
        items.addAll(residualPaths);
        return items;
    }

    public List<String> getCleanPrefixes() {
        List<String> resultPaths = new ArrayList<>();
        resultPaths.addAll(whiteListPaths);

        List<String> items = whiteListLibrary.getDirPaths();
        for (String item : items) {
            if (!resultPaths.contains(item)) {
                resultPaths.add(item);
            }
        }

        List<String> outPaths = new ArrayList<>();
        // Each path is emitted once per storage root it starts with, with that root cut off: with
        // root /storage/emulated/0, /storage/emulated/0/Download becomes /Download. A path under
        // no root is dropped.
        for (int i = 0; i < resultPaths.size(); i++) {
            String path = resultPaths.get(i);
            for (int j = 0; j < storagePaths.size(); j++) {
                String root = storagePaths.get(j);
                if (path.startsWith(root)) {
                    outPaths.add(path.substring(root.length()));
                }
            }
        }
        // the cache list that the cloud sends, already relative to the storage roots
        outPaths.addAll(cloudWhiteList.getWhiteList(1));

        return outPaths;
    }

    public List<String> getPathsFor(int rubbishType) {
        List<String> resultPaths = new ArrayList<>();
        resultPaths.addAll(whiteListPaths);

        // Type 256 leaves out extraPaths, and unlike getCleanPrefixes this method adds no cloud
        // entries.
        if (rubbishType != 256) {
            resultPaths.addAll(extraPaths);
        }

        List<String> items = whiteListLibrary.getDirPaths();
        for (String item : items) {
            if (!resultPaths.contains(item)) {
                resultPaths.add(item);
            }
        }

        List<String> outPaths = new ArrayList<>();
        for (int i = 0; i < resultPaths.size(); i++) {
            String path = resultPaths.get(i);
            for (int j = 0; j < storagePaths.size(); j++) {
                String root = storagePaths.get(j);
                if (path.startsWith(root)) {
                    outPaths.add(path.substring(root.length()));
                }
            }
        }

        return outPaths;
    }

    public List<String> getExtraPaths() {
        List<String> items = new ArrayList<>();
        items.addAll(largeFilePaths);
        return items;
    }

    public boolean isWhiteListEmpty() {
        // Only whiteListPaths, extraPaths and the library are checked; residualPaths and
        // largeFilePaths do not count.
        return whiteListPaths.isEmpty() && extraPaths.isEmpty() && whiteListLibrary.isEmpty();
    }

    public boolean isWhitelisted(int rubbishType, String path) {
        if (path == null) {
            return false;
        }

        // Both sides are lowercased, so /SDCARD/Foo matches an entry /sdcard/foo; the check is a
        // plain prefix test, so that entry also matches /sdcard/foobar.
        String lowerPath = path.toLowerCase();
        for (String item : whiteListPaths) {
            if (lowerPath.startsWith(item.toLowerCase())) {
                return true;
            }
        }

        // Type 256 skips extraPaths and goes straight to the library check.
        if (rubbishType == 256) {
            return whiteListLibrary.isInWhiteList(path);
        }

        for (String item : extraPaths) {
            if (lowerPath.startsWith(item.toLowerCase())) {
                // Only matches from extraPaths are reported to the scan statistics, together with
                // the matched entry.
                AlteRelStatHelper.Main.Scan.recordScanWhitePath(rubbishType, item);
                return true;
            }
        }

        return whiteListLibrary.isInWhiteList(path);
    }
}
