/*
 * Scans installed packages for junk files on external storage and reports each hit through the
 * listener. startScan first loads filter rules, then runs one of two paths. The synchronous path
 * asks a NotificationCanceller session for each package's candidates. The asynchronous path sends
 * one cloud request per package and blocks until results arrive or the timeout passes. Both paths
 * move the packages listed in the appslow table to the end, and both send candidate items through
 * scanCacheFiles, which applies filter rules, measures sizes and emits event 3 for items with
 * content. setPackageManager and setInstalledPackages must be called before startScan.
 */
package com.alterel.cache2;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.cleancloud.CloudQuery;
import com.alterel.cleancloud.CloudQueryFactory;
import com.alterel.filter.FilterListUpdater;
import com.alterel.sysutil.NativeUtilLoader;
import com.alterel.util.DbUtils;
import com.alterel.util.FileUtils;
import com.alterel.util.PathUtils;
import com.alterel.util.ProgressHelper;
import com.drarivik.cleaner.bean.CacheItem;
import com.drarivik.cleaner.update.PrimaryHolder;
import com.drarivik.cleaner.update.SharedHolder;

import data.cache.filter.rule.CacheEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class SdCardCacheScanTask extends ScanTask {
    /**
     * Bit flags combined in scanFlags: scanAsync tests 128, 16 and 32 to pick the cloud level, and
     * scanCacheFiles tests 1 and 4 together.
     */
    public static final int FLAG_SCAN_ADVERTISEMENT = 4;
    public static final int FLAG_SCAN_APP_CACHE = 1;
    public static final int FLAG_SCAN_DEEP = 256;
    public static final int FLAG_SCAN_EXTRA = 128;
    public static final int FLAG_SCAN_LOG = 16;
    public static final int FLAG_SCAN_OBSOLETE_APK = 64;
    public static final int FLAG_SCAN_RESIDUE = 32;
    public static final int FLAG_SCAN_SYSTEM_CACHE = 2;
    public static final int FLAG_SCAN_TEMP_FILE = 8;
    /**
     * Passed to waitFor in finishQuery as the upper bound, in milliseconds, on blocking for cloud
     * results.
     */
    private static final int SCAN_TIMEOUT_MS = 30000;
    /**
     * Type codes; mapCloudType produces 4, 5 and 6 from cloud result types.
     */
    public static final int TYPE_ADVERTISEMENT = 3;
    public static final int TYPE_APP_CACHE = 1;
    public static final int TYPE_LOG = 5;
    public static final int TYPE_OBSOLETE_APK = 7;
    public static final int TYPE_RESIDUE = 6;
    public static final int TYPE_SYSTEM_CACHE = 2;
    public static final int TYPE_TEMP_FILE = 4;
    /**
     * Created lazily by queryCloud and released and nulled by finishScan, so each async scan gets
     * a fresh manager.
     */
    private CloudQuery cloudQueryManager;
    /**
     * Uptime in milliseconds of the first hit; it is set once and never reset, so later hits leave
     * it unchanged.
     */
    private long firstHitTime = 0;
    private List<PackageInfo> installedPackages = null;
    private PackageManager packageManager = null;
    /**
     * Built only alongside cloudQueryManager, so it holds the stop control of the scan that
     * created the manager.
     */
    private CloudQueryCallback queryCallback;
    private NotificationCanceller session;
    /**
     * Substrings; any cloud path containing a non-empty one is dropped before an item is built.
     */
    private final List<String> excludedKeywords = new ArrayList();
    private List<CacheEntry> filterRules = new ArrayList();
    /**
     * Filled by queryCloud so callbacks can map a result's package name back to its PackageInfo;
     * entries are not removed between scans.
     */
    private final HashMap<String, PackageInfo> packageInfoMap = new HashMap();
    private final HashMap<String, ArrayList<CacheItem>> cachedResultsByPkg = new HashMap();
    /**
     * Cloud hits collected under a lock on this list; cleared at the start of each queryCloud.
     */
    private ArrayList<CacheItem> results = new ArrayList();
    /**
     * -1 has every bit set, so until setScanFlags is called every flag test passes.
     */
    private int scanFlags = -1;
    private int scanLevel = -1;

    /**
     * Forwards each result batch to onCloudQueryResult with the stop control captured at
     * construction; isStopped returns false when no control was given, so the query is never asked
     * to stop early.
     */
    private class CloudQueryCallback implements CloudQuery.QueryCallback {
        private ProgressCtrl stopSignal;

        public CloudQueryCallback(ProgressCtrl stop) {
            this.stopSignal = stop;
        }

        @Override
        public void onQueryResult(int item, Collection<CloudQuery.Result> collection, boolean finished) {
            SdCardCacheScanTask.this.onCloudQueryResult(collection, this.stopSignal);
        }

        @Override
        public void onQueryProgress(int item) {
        }

        @Override
        public boolean isStopped() {
            if (this.stopSignal == null) {
                return false;
            }
            return this.stopSignal.isStop();
        }
    }

    /**
     * Returns false only when no PackageManager was set. With no packages, or when the native
     * library fails to load, it emits start and finish events with zero counts and still reports
     * success. Otherwise each package is queried from the session in order, its items are checked
     * and reported, and a progress event follows each package; stop is checked before each
     * package. The finish event carries 1 when the stop control's mode is 2, else 0.
     */
    private boolean scanSync(ProgressCtrl stop) {
        if (this.packageManager == null) {
            return false;
        }
        if (this.installedPackages == null || this.installedPackages.isEmpty()) {
            if (this.listener != null) {
                this.listener.onEvent(5, 0, 0, null);
                this.listener.onEvent(1, 0, 0, null);
            }
            return true;
        } else if (!NativeUtilLoader.loadNativeLib(false)) {
            if (this.listener != null) {
                this.listener.onEvent(5, 0, 0, null);
                this.listener.onEvent(1, 0, 0, null);
            }
            return true;
        } else {
            // begin must precede queryPackage; prioritizeWhitelisted then reorders
            // installedPackages, so the start event count and the loop order both use the
            // reordered list.
            this.session = new NotificationCanceller();
            this.session.begin(stop, this.scanFlags);
            prioritizeWhitelisted();
            try {
                if (this.listener != null) {
                    this.listener.onEvent(5, this.installedPackages.size(), 0, null);
                }
                for (int i = 0; i < this.installedPackages.size() && (stop == null || !stop.isStop()); i++) {
                    PackageInfo pkgInfo = (PackageInfo) this.installedPackages.get(i);
                    reportPath(pkgInfo.applicationInfo.packageName);
                    ArrayList<CacheItem> items = this.session.queryPackage(pkgInfo);
                    scanCacheFiles(items, stop);
                    notifyProgress();
                }
            } finally {
                try {
                    this.session.end();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (this.listener != null) {
                this.listener.onEvent(1, (stop == null || 2 != stop.getMode()) ? 0 : 1, 0, null);
            }
            return true;
        }
    }

    /**
     * Has the same early exits as scanSync, except that a failed native load finishes with -1 as
     * the third event argument. On success it sets scanLevel from the flags and hands off to
     * queryCloud, which returns only after the cloud wait ends.
     */
    private boolean scanAsync(ProgressCtrl stop) {
        if (this.packageManager == null) {
            return false;
        }
        if (this.installedPackages == null || this.installedPackages.isEmpty()) {
            if (this.listener != null) {
                this.listener.onEvent(5, 0, 0, null);
                this.listener.onEvent(1, 0, 0, null);
            }
            return true;
        } else if (NativeUtilLoader.loadNativeLib(false)) {
            this.session = new NotificationCanceller();
            this.session.begin(stop, this.scanFlags);
            prioritizeWhitelisted();
            // The level is chosen by the first cleared bit in the order 128, 16, 32: flags 0xFF
            // give 0, 0x7F gives 3 because 128 is clear, and 0xEF gives 2 because 128 is set but
            // 16 is clear.
            this.scanLevel = 0;
            if ((this.scanFlags & 128) == 0) {
                this.scanLevel = 3;
            } else if ((this.scanFlags & 16) == 0) {
                this.scanLevel = 2;
            } else if ((this.scanFlags & 32) == 0) {
                this.scanLevel = 1;
            }
            if (this.listener != null) {
                this.listener.onEvent(5, this.installedPackages.size(), 0, null);
            }
            queryCloud(stop);
            return true;
        } else {
            if (this.listener != null) {
                this.listener.onEvent(5, 0, 0, null);
                this.listener.onEvent(1, 0, -1, null);
            }
            return true;
        }
    }

    /**
     * Blocks until the cloud query finishes or times out, then ends the scan. The callback is
     * created only together with the manager, which is released at the end of each scan.
     */
    private boolean queryCloud(ProgressCtrl stop) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Cleared before new requests so hits from an earlier scan are not mixed in;
        // onCloudQueryResult adds to it under its lock.
        this.results.clear();
        if (this.cloudQueryManager == null) {
            this.cloudQueryManager = CloudQueryFactory.create();
            this.queryCallback = new CloudQueryCallback(stop);
        }
        String clientKey = NetworkGate.getClientId();
        this.cloudQueryManager.reset();
        this.cloudQueryManager.setClientId(clientKey);
        this.cloudQueryManager.setRootPath(rootPath);
        // One request per installed package at the current scanLevel; packageInfoMap is filled at
        // the same time so results can be matched back later.
        ArrayList<CloudQuery.Request> requestList = new ArrayList(this.installedPackages.size());
        for (int i = 0; i < this.installedPackages.size(); i++) {
            PackageInfo pkgInfo = (PackageInfo) this.installedPackages.get(i);
            CloudQuery.Request request = new CloudQuery.Request();
            request.level = this.scanLevel;
            request.packageName = pkgInfo.packageName;
            requestList.add(request);
            this.packageInfoMap.put(request.packageName, pkgInfo);
        }
        // With no requests the query is skipped, yet finishQuery still runs so the session ends
        // and the finish event fires.
        if (requestList.size() > 0) {
            this.cloudQueryManager.query(requestList, this.queryCallback, false, false);
        }
        finishQuery(stop, requestList.size());
        return true;
    }

    private void notifyProgress() {
        if (this.listener != null) {
            this.listener.onEvent(6, 0, 0, null);
        }
    }

    /**
     * Walks each result whose package is in packageInfoMap and reports that package name. Results
     * with status 0, verdict kind 3, a nonzero verdict flag and a non-empty item list have each
     * valid, non-empty, non-excluded path turned into a CacheItem, which joins any list stored for
     * the package. Every known result, passing or not, then goes through notifyResults. A stop
     * seen at any check returns at once and skips the rest of the batch.
     */
    public void onCloudQueryResult(Collection<CloudQuery.Result> result, ProgressCtrl stop) {
        if (result != null && !result.isEmpty() && (stop == null || !stop.isStop())) {
            if (this.packageManager == null) {
                Log.e("SdCardCacheScanTask", "SdCardCacheScanTask.onGetCacheCloudQueryCallback( mPM == null)");
                return;
            }
            for (CloudQuery.Result retItem : result) {
                PackageInfo pkgInfo = (PackageInfo) this.packageInfoMap.get(retItem.request.packageName);
                if (pkgInfo != null) {
                    reportPath(retItem.request.packageName);
                    ArrayList<CacheItem> bulkList = (ArrayList) this.cachedResultsByPkg.get(retItem.request.packageName);
                    if (bulkList == null) {
                        bulkList = new ArrayList();
                    }
                    if (retItem.status == 0 && retItem.verdict.kind == 3 && retItem.verdict.flag != 0 && retItem.verdict.items != null && !retItem.verdict.items.isEmpty()) {
                        if (stop == null || !stop.isStop()) {
                            LinkedList<CacheItem> itemList = new LinkedList();
                            for (CloudQuery.Item ret : retItem.verdict.items) {
                                // Checked per item so a stop takes effect inside a long verdict
                                // list; items already built for this result stay in results but
                                // are not passed to scanCacheFiles.
                                if (stop != null && stop.isStop()) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(ret.path) && ret.valid && this.packageManager != null) {
                                    // skip paths that contain one of the excluded keywords
                                    boolean f = false;
                                    for (String alloweds : this.excludedKeywords) {
                                        if (!TextUtils.isEmpty(alloweds) && ret.path.contains(alloweds)) {
                                            f = true;
                                            break;
                                        }
                                    }
                                    if (!f) {
                                        // Set on the first accepted cloud path, before any size
                                        // check has run.
                                        if (0 == this.firstHitTime) {
                                            this.firstHitTime = SystemClock.uptimeMillis();
                                        }
                                        int type = mapCloudType(retItem);
                                        CacheItem CacheItem = buildCacheBean(ret, pkgInfo, retItem.cloudKey, type);
                                        itemList.add(CacheItem);
                                        if (CacheItem != null) {
                                            // Locked on the list itself; any other writer must
                                            // take the same monitor.
                                            synchronized (this.results) {
                                                this.results.add(CacheItem);
                                            }
                                        }
                                    }
                                }
                            }
                            bulkList.addAll(itemList);
                        } else {
                            return;
                        }
                    }
                    notifyResults(stop, bulkList);
                }
            }
        }
    }

    /**
     * Each batch is checked and reported, then exactly one progress event is sent for it.
     */
    private void notifyResults(ProgressCtrl stop, ArrayList<CacheItem> bulkList) {
        scanCacheFiles(bulkList, stop);
        notifyProgress();
    }

    /**
     * Maps cloud result types to task types: 1 gives TYPE_RESIDUE (6), 2 gives TYPE_TEMP_FILE (4),
     * 3 gives TYPE_LOG (5), and anything else gives -1.
     */
    private int mapCloudType(CloudQuery.Result ret) {
        switch (ret.type) {
            case 1:
                return 6;
            case 2:
                return 4;
            case 3:
                return 5;
            default:
                return -1;
        }
    }

    /**
     * Builds an item from one cloud path. Items of kind 1 start selected with an empty kind
     * string, while others carry the kind number as text. Category is fixed at 2 and priority at
     * -1.
     */
    private CacheItem buildCacheBean(CloudQuery.Item item, PackageInfo info, String cloudIds, int subFlags) {
        CacheItem bean = new CacheItem();
        bean.setAppInfo(info.applicationInfo);
        bean.setName(item.label != null ? item.label.name : "");
        bean.setSelected(item.kind == 1);
        bean.setPriority(-1);
        String path = item.path;
        try {
            // Canonical form makes paths comparable; on an IOException the uncanonicalised path is
            // kept.
            path = FileUtils.canonical(new File(item.path)).getPath();
        } catch (IOException e) {
            // fall back to the path as delivered by the cloud
        }
        bean.setPath(path);
        bean.setCategory(2);
        bean.setKind(item.kind == 1 ? "" : "" + item.kind);
        bean.setDesc(item.label != null ? item.label.summary : "");
        // item.count must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException, which propagates out of onCloudQueryResult.
        bean.setCounts(subFlags, Integer.parseInt(item.count));
        // Only flag 1 is kept; any other value becomes 0.
        bean.setFlags(item.flag == 1 ? 1 : 0);
        return bean;
    }

    // moves the packages known to be slow to the end of the scan order
    private void prioritizeWhitelisted() {
        // The assertion runs only when assertions are enabled; both callers return early on an
        // empty list before calling this.
        assert this.installedPackages != null && !this.installedPackages.isEmpty();
        // querySlowPackages ignores its argument and reads the database directly.
        Set<String> slows = querySlowPackages("");
        // When the lookup yields null or an empty set, the list is left unchanged.
        if (slows != null && !slows.isEmpty()) {
            PackageInfo pkgInfo;
            int i;
            int total = this.installedPackages.size();
            List<PackageInfo> list = new ArrayList();
            List<PackageInfo> pkgs = new ArrayList();
            // Stable partition: for [a, s, b] with slow set {s}, s is removed from the set and
            // moved to list, then the empty set makes b and the rest be copied in one step, giving
            // [a, b, s]. Null entries met inside the loop are dropped.
            for (i = 0; i < total; i++) {
                pkgInfo = (PackageInfo) this.installedPackages.get(i);
                if (pkgInfo != null) {
                    if (slows.isEmpty()) {
                        pkgs.addAll(this.installedPackages.subList(i, total));
                        break;
                    } else if (slows.remove(pkgInfo.packageName)) {
                        list.add(pkgInfo);
                    } else {
                        pkgs.add(pkgInfo);
                    }
                }
            }
            pkgs.addAll(list);
            this.installedPackages = pkgs;
            return;
        }
    }

    private Set<String> querySlowPackages(String language) {
        return queryDbSlowPackages();
    }

    /**
     * Builds an SQL IN list from the normalized key of every non-null package, queries the appslow
     * table and maps matching keys back to package names. Returns null when no holder, database or
     * cursor is available, and returns the set gathered so far on an SQLite error.
     */
    private Set<String> queryDbSlowPackages() {
        SharedHolder holder = PrimaryHolder.releaseResource();
        DbUtils.QueryCursor cursor = null;
        if (holder == null) {
            return null;
        }
        DbUtils db = holder.acquire();
        if (db == null) {
            return null;
        }
        // maps the normalized key stored in the table back to the package name
        Map<String, String> keyToPackage = new HashMap<>();
        StringBuilder inClause = new StringBuilder("(");
        boolean first = true;
        for (PackageInfo pkgInfo : this.installedPackages) {
            if (pkgInfo == null) {
                continue;
            }
            String key = PathUtils.normalize(pkgInfo.packageName);
            keyToPackage.put(key, pkgInfo.packageName);
            if (!first) {
                inClause.append(",");
            } else {
                first = false;
            }
            // Keys are double-quoted and comma-joined, for example ("a.b","c.d"); with no non-null
            // packages the clause is "()".
            inClause.append("\"");
            inClause.append(key);
            inClause.append("\"");
        }
        inClause.append(")");
        Set<String> slows = new HashSet<>();
        try {
            cursor = db.rawQuery((" SELECT pkgname FROM appslow WHERE pkgname IN " + inClause.toString()).trim());
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() > 0) {
                // The row at the cursor's starting position is read before the first moveToNext,
                // and the loop continues only while moveToNext returns 1.
                do {
                    String key = cursor.getString(0);
                    if (!TextUtils.isEmpty(key)) {
                        String pkgName = keyToPackage.get(key);
                        if (!TextUtils.isEmpty(pkgName)) {
                            slows.add(pkgName);
                        }
                    }
                } while (1 == cursor.moveToNext());
            }
            return slows;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return slows;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Runs on every path after acquire, including the null-cursor return and SQLite
            // errors, so the database always goes back to the holder.
            holder.release(db);
        }
    }

    public void setInstalledPackages(List<PackageInfo> pkgs) {
        this.installedPackages = pkgs;
    }

    public void setPackageManager(PackageManager pm) {
        this.packageManager = pm;
    }

    /**
     * Emits event 2 with the name of the package being worked on.
     */
    private void reportPath(String filePath) {
        if (this.listener != null) {
            this.listener.onEvent(2, 0, 0, filePath);
        }
    }

    /**
     * Runs before either scan path, so filterRules is filled before any item is checked.
     */
    private void applyFilterRules() {
        FilterListUpdater.downloadRegulate();
        FilterListUpdater.loadCacheItems(this.filterRules);
    }

    /**
     * Returns false for items with no path or that match a disallowed rule; otherwise true, and
     * with no rules every item with a path passes. The first rule matching by category (when the
     * item's is not -1) or by keyword decides the outcome. An allowed match may overwrite the
     * item's name, description, package name and category.
     */
    private boolean applyFilterRule(CacheItem bean) {
        if (bean == null || TextUtils.isEmpty(bean.getPath())) {
            return false;
        }
        String lpath = bean.getPath().toLowerCase();
        int category = bean.getCategory();
        if (this.filterRules == null || this.filterRules.isEmpty()) {
            return true;
        }
        for (CacheEntry entry : this.filterRules) {
            if (!(entry == null || TextUtils.isEmpty(entry.getKeyword()))) {
                String lkeyword = entry.getKeyword().toLowerCase();
                // Both sides are lowercased first, so keyword "Thumb" matches path
                // "/sdcard/DCIM/.thumbnails".
                if ((category != -1 && category == entry.getCategory()) || (!TextUtils.isEmpty(lkeyword) && lpath.contains(lkeyword))) {
                    if (!entry.isAllowed()) {
                        return false;
                    }
                    String name = entry.getTitle();
                    if (!TextUtils.isEmpty(name)) {
                        bean.setName(name);
                    }
                    String desc = entry.getSummary();
                    if (!TextUtils.isEmpty(desc)) {
                        bean.setDesc(desc);
                    }
                    String pkgName = entry.getPackageName();
                    if (!TextUtils.isEmpty(pkgName)) {
                        bean.getAppInfo().packageName = pkgName;
                    }
                    int override = entry.getOverride();
                    if (override != -1) {
                        bean.setCategory(override);
                    }
                    return true;
                }
            }
        }
        return true;
    }

    /**
     * Read by scanAsync and scanCacheFiles and passed to session.begin, so it must be set before
     * startScan.
     */
    public void setScanFlags(int scanScope) {
        this.scanFlags = scanScope;
    }

    public int getScanFlags() {
        return this.scanFlags;
    }

    public int getScanLevel() {
        return this.scanLevel;
    }

    /**
     * Blocks up to SCAN_TIMEOUT_MS for outstanding cloud results, then closes the scan whether or
     * not the wait completed.
     */
    private void finishQuery(ProgressCtrl stop, int requestSize) {
        if (this.cloudQueryManager != null) {
            this.cloudQueryManager.waitFor(SCAN_TIMEOUT_MS, true);
        }
        finishScan(stop);
    }

    /**
     * Ends the session, fires the finish event with the same mode rule as scanSync, then releases
     * and nulls the manager so the next queryCloud creates both a new manager and a new callback.
     */
    private void finishScan(ProgressCtrl stop) {
        this.session.end();
        if (this.listener != null) {
            this.listener.onEvent(1, (stop == null || 2 != stop.getMode()) ? 0 : 1, 0, null);
        }
        this.cloudQueryManager.release();
        this.cloudQueryManager = null;
    }

    /**
     * A null array leaves the current keywords as they are; otherwise the list is fully replaced.
     */
    public void setExcludedKeywords(String[] exclude) {
        if (exclude != null) {
            this.excludedKeywords.clear();
            this.excludedKeywords.addAll(Arrays.asList(exclude));
        }
    }

    /**
     * For each item that passes applyFilterRule, this resets its state, fills a three-slot size
     * array and checks its folder. The item is reported when slot 0 is positive and either slot 1
     * exceeds 1 or slot 2 is positive, or when the folder check finds content. For example {4096,
     * 2, 0} is reported, while {4096, 1, 0} is reported only if the folder has content.
     */
    private void scanCacheFiles(ArrayList<CacheItem> reported, ProgressCtrl stop) {
        if (reported != null) {
            for (int index = 0; index < reported.size(); index++) {
                CacheItem item = (CacheItem) reported.get(index);
                if (applyFilterRule(item)) {
                    item.resetState();
                    // Selection is read after resetState and written back.
                    boolean isSelected = item.isSelected();
                    item.setSelected(isSelected);
                    long[] cachedSize = new long[]{0, 0, 0};
                    ProgressHelper.computeSize(new File(item.getPath()), cachedSize, null);
                    // Event 7 fires for each item only when both bits 1 and 4 are set, for example
                    // flags 5 or -1.
                    if ((this.scanFlags & 1) != 0 && (this.scanFlags & 4) != 0 && this.listener != null) {
                        this.listener.onEvent(7, 0, 0, null);
                    }
                    // A false return from the depth-3 walk counts as existence; the child check
                    // below can still overturn it.
                    boolean isExist = !ProgressHelper.scanDirectory(item.getPath(), 3, new ScanStopSignal(this, stop), null, null);
                    if (isExist) {
                        // only a folder holding a subfolder or a non-empty file counts
                        File[] files = ProgressHelper.listChildren(new File(item.getPath()).getPath());
                        if (files != null) {
                            boolean isCurEmpty = true;
                            for (File file : files) {
                                if (file.isDirectory() || file.length() > 0) {
                                    isCurEmpty = false;
                                    break;
                                }
                            }
                            if (isCurEmpty) {
                                isExist = false;
                            }
                        } else {
                            // A folder whose children cannot be listed counts as absent.
                            isExist = false;
                        }
                    }
                    if ((cachedSize[0] > 0 && (cachedSize[1] > 1 || cachedSize[2] > 0)) || isExist) {
                        // The size comes from slot 0 even when the item qualified only through the
                        // folder check, so it can be 0.
                        item.setSize(cachedSize[0]);
                        if (0 == this.firstHitTime) {
                            this.firstHitTime = SystemClock.uptimeMillis();
                        }
                        if (this.listener != null) {
                            // Items are marked reported only when a listener exists to receive
                            // them.
                            item.markReported();
                            this.listener.onEvent(3, 0, 0, item);
                        }
                    }
                }
            }
        }
    }

    public void setFlagValue(boolean flagValue) {
    }

    public void setByteValue(byte byteValue) {
    }

    @Override
    public String getTaskName() {
        return "SdCardCacheScanTask";
    }

    /**
     * Chooses the path from ScanMode.isAsync. Any exception from loading filter rules or from
     * either scan is printed and turned into a false return; the async path returns only after
     * queryCloud's wait ends.
     */
    @Override
    public boolean startScan(ProgressCtrl stop) {
        boolean ret;
        boolean async = ScanMode.isAsync();
        try {
            applyFilterRules();
            if (async) {
                ret = scanAsync(stop);
            } else {
                ret = scanSync(stop);
            }
        } catch (Exception re) {
            re.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public void onScanDone() {
    }
}
