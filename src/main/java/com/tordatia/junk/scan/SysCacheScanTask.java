/*
 * Scans installed packages for system cache and reports each package that has cache as a CacheInfo
 * through numbered callback messages. Callers set the package manager, package list and flags
 * before scan, and prepareScan then finds external storage roots and loads per-package cloud
 * rules. Internal cache comes either from a direct directory size when the space calculator is
 * available, or from the reflected getPackageSizeInfo call, whose observer answers asynchronously.
 * buildSysCacheInfo adds the external Android/data/<pkg>/cache size. An atomic pending count links
 * the loop and the observers so that finishScan runs once, after the last pending answer.
 */
package com.tordatia.junk.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alterel.junk.R;
import com.tordatia.cleancloud.CloudServices;
import com.tordatia.cleancloud.SysCacheQuery;
import com.tordatia.cleancloudhelper.CloudConfigHelper;
import com.tordatia.junk.bean.CacheInfo;
import com.tordatia.junk.bean.JunkInfoBase;
import com.tordatia.junk.engine.EngineSettings;
import com.tordatia.junk.engine.IJunkRequest;
import com.tordatia.junk.util.DirPathUtils;
import com.tordatia.junk.util.FeatureSwitch;
import com.tordatia.junk.util.JunkCloudConfig;
import com.tordatia.junk.util.JunkUtils;
import com.tordatia.junk.util.SpaceCalculator;
import com.tordatia.junk.util.StorageDirFinder;
import com.tordatia.util.file.FileSizeUtils;
import com.tordatia.util.lib.KcmutilSoLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SysCacheScanTask extends ScanTaskBase.ScanTaskAdapter {

    public static final int MSG_START = 1;
    public static final int MSG_PACKAGE = 2;
    public static final int MSG_ITEM = 3;
    public static final int MSG_ITEM_FOUND = 4;
    public static final int MSG_PROGRESS = 5;
    public static final int MSG_DONE = 6;
    public static final int MSG_ABORT = 7;

    public static final int FLAG_APP_ONLY = 0x01;
    public static final int FLAG_SKIP_SYSTEM = 0x02;
    public static final int FLAG_CHECK_SIZE = 0x04;
    public static final int FLAG_LOAD_LABEL = 0x08;
    public static final int FLAG_NO_SIZE = 0x10;

    boolean legacyPackageSize = false;
    /**
     * Cloud switch read once at construction; it enables package reordering in setPackages and the
     * early-stop path in the stats observer.
     */
    boolean cacheConfigEnabled = JunkCloudConfig.getBooleanValue(
            "junk_system_cache", "junk_scan_sys_cache_timeout",
            false);
    /**
     * Storage roots used to build external cache paths; they are set by prepareScan and stay null
     * until then.
     */
    private List<String> externalRoots = null;

    /**
     * Cloud entries keyed by package name, holding only the entries that loadCloudEntries keeps;
     * they are consulted for warnings, skipping and the sampled bypass.
     */
    private TreeMap<String, SysCacheQuery.CacheResult> packageStates =
            new TreeMap<String, SysCacheQuery.CacheResult>();

    /**
     * True when SpaceCalculator is available; in that case internal cache is measured directly and
     * no stats call is made.
     */
    private boolean fastScan = false;
    boolean useOuterCache = false;

    /**
     * When set, packages whose cloud flags include 0x20 skip the stats call and have only their
     * external cache measured.
     */
    boolean randomSample = false;

    /**
     * Guarded by lock, so that whichever of the observer threads and the scan thread arrives first
     * runs finishScan's body, and only once.
     */
    private boolean finished = false;
    private final Object lock = new Object();

    public static long getCacheSize(PackageStats pStats) {
        return pStats.cacheSize;
    }

    @SuppressLint("NewApi")
    public static long getExternalCacheSize(PackageInfo pkgInfo, PackageStats stats) {
        if (pkgInfo == null) {
            return 0;
        }

        long size = stats.externalCacheSize;
        if (size <= 0) {
            return 0L;
        }

        if (!KcmutilSoLoader.doLoad()) {
            return 0L;
        }
        size = stats.externalCacheSize;
        if (size <= 0) {
            return 0L;
        }

        return size;
    }

    public static class SysCacheSizeInfo {
        public long size;
        public String packageName;
        public List<String> paths;
    }

    private List<PackageInfo> packages = null;
    private PackageManager packageManager = null;
    /**
     * The default of -1 has every bit set, so until setScanFlags is called both FLAG_LOAD_LABEL
     * and FLAG_NO_SIZE are in effect.
     */
    int scanFlags = -1;
    private boolean ignoreResult = false;

    private long startTime = 0;
    private Context context = null;

    /**
     * Stable partition that puts system and updated system packages first and user apps after,
     * each group keeping its input order. Null or empty input gives null, which prepareScan treats
     * as no packages.
     */
    private List<PackageInfo> orderUserAppsLast(List<PackageInfo> packsList) {
        if (packsList == null || packsList.isEmpty()) {
            return null;
        }
        List<PackageInfo> syspacks = new ArrayList<PackageInfo>();
        List<PackageInfo> usrpacks = new ArrayList<PackageInfo>();

        for (PackageInfo pkg : packsList) {
            if (isUserApp(pkg)) {
                usrpacks.add(pkg);
            } else {
                syspacks.add(pkg);
            }
        }

        syspacks.addAll(usrpacks);
        return syspacks;
    }

    /**
     * Same partition as orderUserAppsLast but with user apps first: [sysA, userB, sysC] becomes
     * [userB, sysA, sysC].
     */
    private List<PackageInfo> orderUserAppsFirst(List<PackageInfo> packsList) {
        if (packsList == null || packsList.isEmpty()) {
            return null;
        }
        List<PackageInfo> syspacks = new ArrayList<PackageInfo>();
        List<PackageInfo> usrpacks = new ArrayList<PackageInfo>();

        for (PackageInfo pkg : packsList) {
            if (isUserApp(pkg))
                usrpacks.add(pkg);
            else
                syspacks.add(pkg);
        }

        usrpacks.addAll(syspacks);
        return usrpacks;
    }

    private void resetCallback() {
        this.callback = null;
    }

    /**
     * Queries the cloud once with all package names and keeps entries whose flags are not -1 and
     * have bit 0x04, 0x08 or 0x20. It returns false only for an empty package list; a missing
     * query service still returns true with no entries.
     */
    private boolean loadCloudEntries() {
        if (packages.isEmpty()) {
            return false;
        }

        ArrayList<String> pkgs = new ArrayList<String>(packages.size());
        for (PackageInfo pi : packages) {
            if (pi.applicationInfo == null) {
                continue;
            }
            pkgs.add(pi.applicationInfo.packageName);
        }
        SysCacheQuery cs = CloudServices.getSysCacheQuery();
        if (cs != null) {
            String locale = CloudConfigHelper.getLanguage();
            // The query object is initialized, used and uninitialized within this one call.
            cs.initialize();
            cs.setLanguage(locale);
            ArrayList<SysCacheQuery.CacheResult> dbres = cs.query(pkgs);
            cs.unInitialize();
            if (dbres != null) {
                for (SysCacheQuery.CacheResult rec : dbres) {
                    int flags = rec.flags;
                    // -1 has every bit set, so without this check such an entry would pass the bit
                    // test below.
                    if (-1 == flags) {
                        continue;
                    }
                    boolean match = (0 != (flags & 0x04)) ||
                            (0 != (flags & 0x08)) ||
                            (0 != (flags & 0x20));
                    if (!match) {
                        continue;
                    }
                    packageStates.put(rec.packageName, rec);
                }
            }
        }

        return true;
    }

    @Override
    public boolean scan(ScanTask stopTask) {
        // The start time is recorded before any work, and doScan's result is returned unchanged.
        startTime = SystemClock.uptimeMillis();
        return doScan(stopTask);
    }
    
    private List<PackageInfo> filterPackages(List<PackageInfo> srcPackages) {
        // Without the cloud switch, the list is kept exactly as given, including null.
        if (!cacheConfigEnabled) {
            return srcPackages;
        }

        boolean syscacheOrder = JunkCloudConfig.getBooleanValue(
                "junk_system_cache",
                "junk_scan_sys_cache_pkg_order", false);
        if (syscacheOrder) {
            return orderUserAppsLast(srcPackages);
        } else {
            return orderUserAppsFirst(srcPackages);
        }
    }

    public void setScanFlags(int flags) {
        scanFlags = flags;
    }

    public boolean isUpdatedSystemApp(PackageInfo pkg) {
        if (null != pkg) {
            ApplicationInfo info = pkg.applicationInfo;
            return info != null &&
                    ((android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP & info.flags) != 0);
        }
        return false;
    }

    public int getScanFlags() {
        return scanFlags;
    }

    public void onStop() { }

    /**
     * A null stop task never stops the scan.
     */
    private boolean isStopRequested(ScanTask stopTask) {
        return stopTask != null && stopTask.checkStop();
    }

    @Override
    public String getTaskDesc() {
        return "SysCacheScanTask";
    }

    public void setPackages(List<PackageInfo> packages) {
        this.packages = filterPackages(packages);
    }

    private SysCacheQuery.CacheResult getCloudEntry(String p_name) {
        return packageStates != null ? packageStates.get(p_name) : null;
    }

    /**
     * Sends message 6 first, then checks inputs. On a missing package manager or an empty package
     * list, it sends message 4 with a zero total and then message 1, and returns false so doScan
     * ends.
     */
    private boolean prepareScan() {
        if (callback != null) {
            callback.callbackMessage(6, 0, 0, null);
        }
        if (packageManager == null) {
            if (callback != null) {
                callback.callbackMessage(4, 0, 0, null);
                callback.callbackMessage(1, 0, 0, null);
                reportNothing();
            }
            return false;
        }
        if (packages == null || packages.isEmpty()) {
            if (callback != null) {
                callback.callbackMessage(4, 0, 0, null);
                callback.callbackMessage(1, 0, 0, null);
                reportNothing();
            }
            return false;
        }
        String sdcard = Environment.getExternalStorageDirectory().toString();
        // On SDK 19 and later the roots come from StorageDirFinder; the primary external storage
        // path is used only when that yields null or the SDK is older.
        externalRoots = null;
        if (Build.VERSION.SDK_INT >= 19) {
            StorageDirFinder finder = new StorageDirFinder();
            externalRoots = finder.findStorageDirs();
        }
        if (!TextUtils.isEmpty(sdcard) && null == externalRoots) {
            externalRoots = new ArrayList<String>();
            externalRoots.add(sdcard);
        }
        context = JunkUtils.getContext();
        // This value is passed to shouldSkipByCloud, where it lets cloud bit 0x10 cancel a skip.
        useOuterCache = FeatureSwitch.isEnabled(2);
        loadCloudEntries();
        fastScan = SpaceCalculator.getInstance().isAvailable();

        return true;
    }

    public boolean isSystemApp(PackageInfo pkg) {
        if (null != pkg) {
            ApplicationInfo info = pkg.applicationInfo;
            return info != null &&
                    ((android.content.pm.ApplicationInfo.FLAG_SYSTEM & info.flags) != 0);
        }
        return false;
    }

    public boolean isUserApp(PackageInfo pi) {
        // A package is a user app when neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP is set; a
        // null package also counts as a user app.
        return !(isSystemApp(pi) || isUpdatedSystemApp(pi));
    }

    public void setPackageManager(PackageManager pm) {
        packageManager = pm;
    }

    private boolean doScan(final ScanTask stopTask) {
        if (!prepareScan()) {
            return false;
        }

        // on this device model the external cache size is measured from the cache paths
        boolean samsungLegacy;
        if ("samsung".equals(Build.MANUFACTURER) && "SM-G9250".equals(Build.MODEL)) {
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            samsungLegacy = sdkInt == 22 || sdkInt == 21;
        } else {
            samsungLegacy = false;
        }
        // With legacyPackageSize set, the observer ignores the stats' external size and sums the
        // cache directories instead.
        legacyPackageSize = samsungLegacy;
        Method m = null;
        // getPackageSizeInfo is looked up by reflection; when it is absent, the scan reports an
        // empty finish and returns true without inspecting any package.
        try {
            m = packageManager.getClass().getMethod(
                    "getPackageSizeInfo", new Class[] {
                    String.class, IPackageStatsObserver.class
                    });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        if (m == null) {
            if (callback != null) {
                callback.callbackMessage(4, 0, 0, null);
                callback.callbackMessage(1, 0, 0, null);
                reportNothing();
            }
            return true;
        }
        
        if (null != callback) {
            // Message 4 announces a total of two progress steps per package: one from the loop and
            // one from the observer, or two sent together in fast mode.
            callback.callbackMessage(4, packages.size() * 2, 0, null);
        }
        // Counts answers still owed; the finally block below removes packages that never got an
        // observer call.
        final AtomicInteger pendingCount = new AtomicInteger(packages.size());

        // Defaults to 100 without engine settings, which makes randomSample true whenever fastScan
        // is off.
        int ignoreRate = 100;
        EngineSettings jem = this.engineSettings;
        if (null != jem) {
            ignoreRate = jem.getIntValue("junk_scan_eng_setting", 
                    "junk_scan_ignore_data_data_cache", 100);
        }
        
        // A single draw decides for the whole scan: with a rate of 30, about 30 percent of scans
        // sample, and a rate of 0 leaves randomSample false.
        if (!fastScan && ignoreRate > 0) {
            if (ignoreRate < 100) {
                Random rand = new Random();
                randomSample = rand.nextInt(100) < ignoreRate;
            } else {
                randomSample = true;
            }
        }

        int validCacheCount = 0;
        try {
            List<CacheInfo> massOptimizeArray = new ArrayList<CacheInfo>(packages.size());
            for (PackageInfo pi : packages) {
                if (isStopRequested(stopTask)) {
                    break;
                }
                ApplicationInfo ai = pi.applicationInfo;
                String appName = ai.packageName;

                // The label lookup can take time, so stop is checked before and after it. The
                // helper's label is preferred, and loadLabel is the fallback.
                if (0 != (this.scanFlags & FLAG_LOAD_LABEL)) {
                    if (isStopRequested(stopTask)) {
                        break;
                    }
                    String cacheName = JunkUtils.getLabelNameOut(ai.packageName, pi);
                    if (TextUtils.isEmpty(cacheName)) {
                        cacheName = ai.loadLabel(packageManager).toString();
                    }
                    appName = cacheName;

                    if (isStopRequested(stopTask)) {
                        break;
                    }
                }

                if (callback != null) {
                    // Message 2 names each package as it is processed, before any size is known.
                    callback.callbackMessage(MSG_PACKAGE, 0, 0, ai.packageName);
                }
                CacheInfo rubbishInfo = new CacheInfo(
                        IJunkRequest.EM_JUNK_DATA_TYPE.SYSCACHE);
                rubbishInfo.setPackageInfo(pi);
                if (0 != (this.scanFlags & FLAG_LOAD_LABEL)) {
                    rubbishInfo.setAppName(appName);
                }

                IPackageStatsObserver observer = new IPackageStatsObserver.Stub() {
                    
                    @SuppressLint("NewApi")
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                        // After a stop under the cloud switch, the answer is discarded but still
                        // counted, so finishScan is still reached.
                        if (cacheConfigEnabled && isStopRequested(stopTask)) {
                            int leftCount = pendingCount.decrementAndGet();
                            if (callback != null) {
                                if (leftCount <= 0) {
                                    finishScan(callback, stopTask);
                                }
                            }
                            return;
                        }
                        long pkgCache = 0;
                        SysCacheSizeInfo cacheInfo = null;
                        if (callback != null) {                    
                            // Message 7 passes the raw PackageStats unless FLAG_NO_SIZE is set.
                            if (0 == (scanFlags & FLAG_NO_SIZE)) {
                                callback.callbackMessage(7, 0, 0, pStats);
                            }
                        }
                        try {
                            pkgCache = SysCacheScanTask.getCacheSize(pStats);
                            // On the legacy device the external size is measured from the cache
                            // paths; otherwise the stats' external size is used as is.
                            if (legacyPackageSize) {
                                cacheInfo = buildSysCacheInfo(rubbishInfo.getPackageName(), 
                                        true, 0);
                            } else {
                                long externCache = pStats.externalCacheSize;
                                cacheInfo = buildSysCacheInfo(rubbishInfo.getPackageName(), 
                                        false, externCache);
                            }
                            applyCacheSize(rubbishInfo, pkgCache, cacheInfo);
                        } finally {
                            if (null != callback) {
                                callback.callbackMessage(MSG_PROGRESS, 0, 0, null);
                            }
                            int leftCount = pendingCount.decrementAndGet();
                            if (callback != null) {
                                if (leftCount <= 0) {
                                    finishScan(callback, stopTask);
                                }
                            }
                        }
                    }
                };
                
                // Fast mode measures the internal cache directory and the external paths
                // synchronously, sends both progress steps and skips the loop's own progress
                // message.
                if (fastScan) {
                    long pkgCache = getCacheDirSize(rubbishInfo.getPackageName());
                    SysCacheSizeInfo cacheInfo = buildSysCacheInfo(rubbishInfo.getPackageName(), true, 0L);
                    applyCacheSize(rubbishInfo, pkgCache, cacheInfo);
                    if (callback != null) {
                        callback.callbackMessage(MSG_PROGRESS, 0, 0, null);
                        callback.callbackMessage(MSG_PROGRESS, 0, 0, null);
                    }
                    continue;
                } else {
                    SysCacheQuery.CacheResult cacheState = null;
                    if (randomSample) {
                        cacheState = packageStates.get(pi.packageName);
                    }
                    // Sampled packages with cloud bit 0x20 are deferred to the batch below instead
                    // of calling the stats method.
                    if (cacheState != null && (0 != (cacheState.flags & 0x20))) {
                        massOptimizeArray.add(rubbishInfo);
                    } else {
                        try {
                            // The observer answers later, possibly on another thread; only a
                            // successful invoke counts toward validCacheCount.
                            m.invoke(packageManager, rubbishInfo.getPackageName(), observer);
                            validCacheCount++;
                        } catch (IllegalArgumentException e) {
                        } catch (IllegalAccessException e) {
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (callback != null) {
                    callback.callbackMessage(MSG_PROGRESS, 0, 0, null);
                }
            }

            final int massOptSize = massOptimizeArray.size();
            if (massOptSize > 0) {
                System.currentTimeMillis();
                // Deferred packages report only external cache with an internal size of 0, so they
                // appear only if their card paths hold data.
                for (CacheInfo item : massOptimizeArray) {
                    SysCacheSizeInfo sci = buildSysCacheInfo(item.getPackageName(), true, 0);
                    
                    applyCacheSize(item, 0, sci);
                }
            }

            return true;

        } finally {
            // packages without a registered stats observer never report back
            int count = packages.size();
            // For example, with 10 packages and 7 successful invokes, 3 are subtracted here,
            // leaving 7 for the observers. If those 7 have already answered, the count reaches 0
            // now and finishScan runs from here.
            for (int i = validCacheCount; i < count; ++i) {
                pendingCount.decrementAndGet();
            }
            if (callback != null && pendingCount.get() <= 0) {
                finishScan(callback, stopTask);
            }
        }
    }

    /**
     * Attaches the external info, then reports the item only when the internal or external size is
     * positive. The reported size is their sum, so 2048 internal plus 1000 external gives 3048.
     */
    private void applyCacheSize(CacheInfo item,
        long pkgCache, SysCacheSizeInfo sci) {
        if (sci != null) {
            item.setSysCacheOnCardInfo(sci);
        }
        
        if (pkgCache > 0 || (null != sci && sci.size > 0)) {
            if (null != sci) {
                pkgCache += sci.size;
            }
            item.setCheck(true);

            SysCacheQuery.CacheResult cacheState = getCloudEntry(item.getPackageName());
            // Cloud bit 0x08 replaces the description with a warning. The cloud text is used
            // unless the cloud asks for the default or the text is empty; fast mode also unchecks
            // the item.
            if (isCloudFlagged(cacheState)) {
                item.setDescption("");
                if (cacheState.useDefaultWarning || TextUtils.isEmpty(cacheState.warning)) {
                    if (context != null) {
                        item.setWarning(context.getString(R.string.junk_syscache_alert_desc));
                    }
                } else {
                    item.setWarning(cacheState.warning);
                }
                if (fastScan) {
                    item.setCheck(false);
                }
            }
            item.setFileType(JunkInfoBase.FileType.Dir);
            item.setSize(pkgCache);
            item.setInfoType(1);

            item.setIgnore(ignoreResult);

            if (callback != null) {
                // Message 3 carries the finished CacheInfo; packages with no cache never send it.
                callback.callbackMessage(MSG_ITEM, 0, 0, item);
            }
        }
    }

    /**
     * Returns 0 for an empty name; otherwise it sizes the app's private cache directory through
     * SpaceCalculator.
     */
    private long getCacheDirSize(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        String path = "/data/data/" + packageName + "/cache";
        SpaceCalculator spaceCalc = SpaceCalculator.getInstance();
        return spaceCalc.calcSize(path);
    }

    /**
     * Returns null for an empty name, no storage roots, a cloud skip or a non-positive size. There
     * is one path per root, so roots /storage/a and /storage/b give two Android/data/<pkg>/cache
     * entries. With checkSize, the sizes of all paths are summed and replace cacheSize.
     */
    private SysCacheSizeInfo buildSysCacheInfo(String p_name, boolean checkSize, long cacheSize) {
        List<String> paths = null;
        if (TextUtils.isEmpty(p_name)) {
            return null;
        }
        if (externalRoots == null || externalRoots.isEmpty()) {
            return null;
        }
        paths = new ArrayList<String>();
        
        for (String root : externalRoots) {
            root = DirPathUtils.ensureTrailingSlash(root);
            paths.add(root + "Android/data/" + p_name + "/cache");
        }
        if (shouldSkipByCloud(p_name, useOuterCache)) {
            return null;
        }

        if (checkSize) {
            long size = 0;
            for (String p : paths) {
                size += FileSizeUtils.getPathSize(p);
            }
            cacheSize = size;
        }
        if (cacheSize <= 0) {
            return null;
        }
        SysCacheSizeInfo info = new SysCacheSizeInfo();
        info.size = cacheSize;
        info.packageName = p_name;
        info.paths = paths;
        return info;
    }

    /**
     * Sends message 1 with a first argument of 1 when the stop task's status is 2, and 0
     * otherwise. It then clears the callback so that late observer answers send nothing more.
     */
    private void finishScan(IScanTaskCallback callback, ScanTask stopTask) {
        assert (null != callback);
        synchronized (lock) {
            if (finished) {
                return;
            }
            int param1 = (stopTask != null && 2 ==
                    stopTask.getStatus()) ? 1 : 0;

            callback.callbackMessage(1, param1, 0, null);
            reportNothing();
            resetCallback();
            finished = true;
        }
    }

    private void reportNothing() {
    }

    private boolean isCloudFlagged(SysCacheQuery.CacheResult cacheState) {
        return cacheState != null && (0 != (cacheState.flags & 0x08));
    }

    /**
     * Skips a package whose cloud flags have bit 0x04, unless useOuterCache is true and bit 0x10
     * is set. For example, flags 0x14 with useOuterCache are not skipped, while 0x04 is.
     */
    private boolean shouldSkipByCloud(String p_name, boolean useOuterCache) {
        if (packageStates == null) {
            return false;
        }

        SysCacheQuery.CacheResult cacheState = packageStates.get(p_name);
        if (cacheState != null) {
            boolean ignored = 0 != (cacheState.flags & 0x04);
            if (ignored) {
                if (useOuterCache)
                    ignored = 0 == (cacheState.flags & 0x10);
            }
            return ignored;
        }
        return false;
    }

    public void onByteReceived(byte value) { }
}
