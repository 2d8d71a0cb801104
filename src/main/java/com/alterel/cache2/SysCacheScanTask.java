/*
 * Looks for clearable cache across installed packages by calling PackageManager's
 * getPackageSizeInfo through reflection for each one, and collects the answers in
 * CacheStatsObserver callbacks. Callers set the package manager, package list and flags before
 * calling scan. doScan then builds the external storage directory list, loads per-package records
 * from a native-backed database and issues one query per package, throttled by a semaphore unless
 * FLAG_NO_THROTTLE is set. The listener gets progress as numbered events that match the MSG_
 * constants. An atomic pending counter, reduced once per package, decides when the finish event
 * goes out, and notifyFinished keeps it to a single send.
 */
package com.alterel.cache2;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alterel.sysutil.DeviceInfo2;
import com.alterel.sysutil.NativeUtilLoader;
import com.alterel.sysutil.StorageDirs;
import com.alterel.util.DbUtils;
import com.alterel.util.PathUtils;
import com.alterel.util.ProgressHelper;
import com.drarivik.cleaner.bean.CacheItem;
import com.drarivik.cleaner.update.PrimaryHolder;
import com.drarivik.cleaner.update.SharedHolder;
import com.drarivik.cleaner.update.TertiaryHolder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import common.util.LocalizedEntryMap;

public class SysCacheScanTask extends IScanTask.ScanTask {
    public static final int MSG_FINISH = 1;
    public static final int MSG_SCAN_PACKAGE = 2;
    public static final int MSG_RESULT = 3;
    public static final int MSG_TOTAL = 4;
    public static final int MSG_ITEM_DONE = 5;
    public static final int MSG_START = 6;
    public static final int MSG_STATS = 7;
    public static final int FLAG_QUICK = 1;
    public static final int FLAG_NO_THROTTLE = 2;
    public static final int FLAG_NO_SOURCE_CHECK = 4;
    public static final int FLAG_USE_LABEL = 8;
    public static final int FLAG_SKIP_SIZE = 16;
    /**
     * -1 sets every bit. By default, then, MSG_STATS events are held back, no semaphore throttles
     * the queries, and a label is loaded for every package.
     */
    int flags = -1;
    /**
     * Guarded by lock; once it is true, notifyFinished sends nothing more.
     */
    private boolean finished = false;
    private Object lock = new Object();
    private List<PackageInfo> packages = null;
    private PackageManager packageManager = null;
    private DbUtils cacheDb = null;
    boolean useSystemCache = false;
    /**
     * Maps a package name to its CacheRecord. doScan fills it from the syscache table, and the
     * observers only read it.
     */
    LocalizedEntryMap cacheRecords = null;
    /**
     * Zero means no result has been reported yet; the first observer to report a result sets it.
     */
    long firstResultTime = 0L;
    /**
     * Rebuilt on every doScan; buildSizeResult looks for Android/data/<package>/cache under each
     * entry.
     */
    List<String> externalDirs = null;
    private boolean scanSource = false;

    private void clearListener() {
        this.listener = null;
    }

    /**
     * Worked: 4 cores give 4 + 4/2 = 6 permits, 2 cores give 4, and 1 core gives 2.
     */
    private int computeThreadCount() {
        int cores = DeviceInfo2.getCoreCount();
        if (cores > 2) {
            return cores + cores / 2;
        }
        return cores * 2;
    }

    /**
     * Returns false only when no package manager is set, and true on every other normal path. The
     * finish event is then sent either here or later by the last observer callback.
     */
    private boolean doScan(CancelChecker cancelChecker) {
        ScanEventListener eventListener = this.listener;
        if (eventListener != null) {
            eventListener.onEvent(6, 0, 0, null);
        }
        // This check comes after the start event (6), so a listener gets that event even when the
        // scan returns false.
        if (this.packageManager == null) {
            return false;
        }
        // A missing or empty package list reports a total and finishes at once, without any size
        // query.
        if ((this.packages == null) || (this.packages.isEmpty())) {
            if (eventListener != null) {
                eventListener.onEvent(4, 0, 0, null);
                eventListener.onEvent(1, 0, 0, null);
            }
            return true;
        }
        String externalDir = Environment.getExternalStorageDirectory().toString();
        this.externalDirs = null;
        if (Build.VERSION.SDK_INT >= 19) {
            this.externalDirs = new StorageDirs().getExternalDirs();
        }
        if (!TextUtils.isEmpty(externalDir)) {
            if (this.externalDirs == null) {
                this.externalDirs = new ArrayList<>();
            }
            this.externalDirs.add(externalDir);
        }
        loadCachedPackages();
        // The method is looked up by name and parameter types at run time. If the lookup fails,
        // the scan reports a total and finishes as if there were nothing to scan.
        Method method = null;
        try {
            method = this.packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        final Method gsiMethod = method;
        if (gsiMethod == null) {
            if (eventListener != null) {
                eventListener.onEvent(4, 0, 0, null);
                eventListener.onEvent(1, 0, 0, null);
            }
            return true;
        }
        int tmpSize = this.packages.size();
        // The syscache database is used only when the native library loads and the holder hands
        // out a connection. Otherwise holder is set to null, so the release further down is
        // skipped.
        SharedHolder holder = TertiaryHolder.releaseResource();
        if (NativeUtilLoader.loadNativeLib(false) && holder != null) {
            cacheDb = holder.acquire();
            if (cacheDb == null) {
                holder = null;
            }
        } else {
            cacheDb = null;
            holder = null;
        }
        // Starts at the package count and goes down in three places: the observer's finally block,
        // a failed invoke, and the loop that skips unqueried packages.
        final AtomicInteger pending = new AtomicInteger(tmpSize);
        DbUtils.DbCursor sysCacheCursor = null;
        try {
            // Records from an earlier scan are dropped before the reload.
            if (cacheRecords != null) {
                cacheRecords.clear();
            }
            if (cacheDb != null) {
                String mSQL = new StringBuilder(" SELECT ")
                        .append("desc")
                        .append(", ")
                        .append("alertinfo")
                        .append(", ")
                        .append("srsid")
                        .append(", ")
                        .append("type")
                        .append(", ")
                        .append("pkgname")
                        .append(" FROM ")
                        .append("syscache")
                        .toString().trim();

                sysCacheCursor = this.cacheDb.rawQuery(mSQL);
                // The map is created only when getCount returns 1. The first row is read before
                // the loop, which then goes on while moveToNext returns 1. Rows whose pkgname
                // column is empty are skipped.
                if (sysCacheCursor != null && 1 == sysCacheCursor.getCount()) {
                    if (this.cacheRecords == null) {
                        this.cacheRecords = new LocalizedEntryMap();
                    }
                    CacheRecord cacheRecord = new CacheRecord();
                    cacheRecord.description = sysCacheCursor.getString(0);
                    cacheRecord.alertInfo = sysCacheCursor.getString(1);
                    cacheRecord.srsId = sysCacheCursor.getInt(2);
                    cacheRecord.type = sysCacheCursor.getInt(3);
                    if (!TextUtils.isEmpty(sysCacheCursor.getString(4))) {
                        this.cacheRecords.put(sysCacheCursor.getString(4), cacheRecord);
                    }
                    while (1 == sysCacheCursor.moveToNext()) {
                        CacheRecord nextRecord = new CacheRecord();
                        nextRecord.description = sysCacheCursor.getString(0);
                        nextRecord.alertInfo = sysCacheCursor.getString(1);
                        nextRecord.srsId = sysCacheCursor.getInt(2);
                        nextRecord.type = sysCacheCursor.getInt(3);
                        if (!TextUtils.isEmpty(sysCacheCursor.getString(4))) {
                            this.cacheRecords.put(sysCacheCursor.getString(4), nextRecord);
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught here; the finally block closes the cursor
            // either way.
            e.printStackTrace();
        } finally {
            if (null != sysCacheCursor) {
                try {
                    sysCacheCursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        }
        // The connection goes back right after loading, so the observers work only from
        // cacheRecords.
        if (holder != null) {
            try {
                holder.release(this.cacheDb);
                this.cacheDb = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int i = 0;
        try {
            if (eventListener != null) {
                eventListener.onEvent(4, this.packages.size(), 0, null);
            }

            // Each package takes a permit before its query. The observer callback or a failed
            // invoke gives the permit back, which caps the number of queries in flight at
            // computeThreadCount().
            Semaphore semaphore = null;
            if ((this.flags & 0x2) == 0) {
                semaphore = new Semaphore(computeThreadCount());
            }

            tmpSize = packages.size();
            for (; i < tmpSize; i++) {
                // Cancellation is checked before and after the blocking acquire and around label
                // loading, so a cancel takes effect between packages.
                if (cancelChecker != null && cancelChecker.isCancelled()) {
                    break;
                }
                if (semaphore != null) {
                    try {
                        semaphore.acquire();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    if (cancelChecker != null && cancelChecker.isCancelled()) {
                        break;
                    }
                }
                PackageInfo packageInfo = this.packages.get(i);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                String packageName = applicationInfo.packageName;
                // With FLAG_USE_LABEL the local packageName holds the display label, and it is
                // only stored on the item. The query below uses cacheItem.getPackageName().
                if ((this.flags & 0x8) != 0) {
                    if (cancelChecker != null && cancelChecker.isCancelled()) {
                        break;
                    }
                    packageName = applicationInfo.loadLabel(this.packageManager).toString();
                    if (cancelChecker != null && cancelChecker.isCancelled()) {
                        break;
                    }
                }
                if (eventListener != null) {
                    eventListener.onEvent(2, 0, 0, applicationInfo.packageName);
                }
                CacheItem cacheItem = new CacheItem();
                cacheItem.setApplicationInfo(applicationInfo);
                if ((this.flags & 0x8) != 0) {
                    cacheItem.setLabel(packageName);
                }
                // Exceptions in this step are printed, and the package is still queried.
                try {
                    if ((this.scanSource) && (applicationInfo != null) &&
                        (applicationInfo.packageName != null) && (!"".equals(applicationInfo.packageName))) {
                        String sourceDir = applicationInfo.sourceDir;
                        if ((sourceDir != null) && (!"".equals(sourceDir))) {
                            File sourceFile = new File(sourceDir);
                            if (sourceFile.exists()) {
                                sourceFile.length();
                            }
                        }
                        if (cancelChecker != null && cancelChecker.isCancelled()) {
                            break;
                        }
                        applicationInfo.loadLabel(this.packageManager).toString();
                        if (cancelChecker != null && cancelChecker.isCancelled()) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The observer shares the semaphore and pending counter; its callback later gives
                // back the permit and reduces pending.
                CacheStatsObserver observer = new CacheStatsObserver(this, cacheItem, semaphore, pending, cancelChecker);
                try {
                    gsiMethod.invoke(this.packageManager, cacheItem.getPackageName(), observer);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    pending.decrementAndGet();
                    if (semaphore != null) semaphore.release();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    pending.decrementAndGet();
                    if (semaphore != null) semaphore.release();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    pending.decrementAndGet();
                    if (semaphore != null) semaphore.release();
                }
                // Event 5 is sent here once each query is issued, and again by the observer when
                // its callback ends.
                if (eventListener != null) {
                    eventListener.onEvent(5, 0, 0, null);
                }
            }

            // Packages that were never queried will not get a callback.
            while (i < packages.size()) {
                // Example: with 10 packages and a cancel seen at i = 4, this loop takes 6 off
                // pending. The four packages already queried take off the other 4 as their
                // callbacks arrive.
                pending.decrementAndGet();
                i++;
            }
        } catch (RuntimeException | Error e) {
            // If every count has already come in, no later callback will send the finish event, so
            // it is sent here before the error propagates.
            if ((eventListener != null) && (pending.get() <= 0)) {
                notifyFinished(eventListener, cancelChecker);
            }
            throw e;
        }

        // While callbacks are still outstanding, the observer whose decrement reaches zero sends
        // the finish event instead.
        if ((eventListener != null) && (pending.get() <= 0)) {
            notifyFinished(eventListener, cancelChecker);
        }
        return true;
    }

    /**
     * Does nothing unless the native library loads. It queries pkgname from cachew and closes the
     * cursor, and the finally block hands the connection back to the holder. Errors are printed
     * and never reach doScan.
     */
    private void loadCachedPackages() {
        if (!NativeUtilLoader.loadNativeLib(false)) {
            return;
        }
        SharedHolder holder = PrimaryHolder.releaseResource();
        if (holder != null) {
            DbUtils db = null;
            try {
                db = holder.acquire();
                if (db == null) {
                    return;
                }
                String mSQL = new StringBuilder(" SELECT ")
                            .append("pkgname")
                            .append(" FROM ")
                            .append("cachew")
                            .toString().trim();
                DbUtils.DbCursor cursor = db.rawQuery(mSQL);
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    holder.release(db);
                }
            }
        }
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public boolean scan(CancelChecker cancelChecker) {
        SystemClock.uptimeMillis();
        return doScan(cancelChecker);
    }

    public void setPackages(List<PackageInfo> packages) {
        this.packages = packages;
    }

    public void setPackageManager(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * Example on API 17+: a size of 24576 or less, or exactly 28672, returns 0, while 30000
     * returns 30000. Zero or negative sizes, and every size below API 17, come back unchanged.
     */
    public static long getCacheSize(PackageStats stats) {
        long cacheSize = stats.cacheSize;
        boolean ignored = false;
        if (cacheSize > 0L && Build.VERSION.SDK_INT >= 17) {
            // Small cache sizes on API 17+ count as empty.
            ignored = cacheSize <= 24576L || 28672L == cacheSize;
        }
        long result = 0L;
        if (!ignored) {
            result = cacheSize;
        }
        return result;
    }

    /**
     * Returns the negation of DeviceInfo2.isUserApp for the given info.
     */
    public boolean shouldScan(ApplicationInfo info)
    {
        return !DeviceInfo2.isUserApp(info);
    }

    /**
     * Measures Android/data/<package>/cache on primary external storage with
     * ProgressHelper.computeSize and returns sizes[0]. It returns 0 in these cases: the package
     * info is null, the directory is missing, the native library does not load, the holder gives
     * no connection, or the cachew lookup for the normalized package name returns a count of 1.
     */
    public static long getExternalCacheSize(PackageInfo packageInfo)
    {
        if (packageInfo == null)
            return 0L;
        String exDir = Environment.getExternalStorageDirectory().toString();
        File mFile = new File(exDir, "Android/data/" + packageInfo.packageName + "/cache");
        if (!mFile.isDirectory())
            return 0L;
        if (!NativeUtilLoader.loadNativeLib(false))
            return 0L;
        SharedHolder holder = PrimaryHolder.releaseResource();
        DbUtils.DbCursor cursor = null;
        DbUtils db = null;
        if (holder != null)
        {
            try
            {
                db = holder.acquire();
                if (db == null)
                    return 0L;

                String mSQL = new StringBuilder(" SELECT ")
                            .append("pkgname")
                            .append(" FROM ")
                            .append("cachew")
                            .append(" WHERE ")
                            .append("pkgname")
                            .append("=?")
                            .toString().trim();

                cursor = db.rawQuery(mSQL);
                if (cursor == null) {
                    holder.release(db);
                    return 0L;
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            // From here on, the finally block closes the cursor and releases the connection on
            // every path, including the early return.
            cursor.bindString(1, PathUtils.normalize(packageInfo.applicationInfo.packageName));
            int count = cursor.getCount();
            if (1 == count)
                return 0L;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                holder.release(db);
            }
        }

        long[] sizes = new long[3];
        sizes[0] = 0L;
        sizes[1] = 0L;
        sizes[2] = 0L;
        ProgressHelper.computeSize(mFile, sizes, null);
        return sizes[0];
    }

    /**
     * Never returns null. The empty result, with size 0 and no package name, is returned for null
     * arguments, for no external directories, or when no cache directory exists. On API 11+ the
     * size comes from stats.externalCacheSize, so the directories only decide whether it counts.
     * Older versions add up sizes[0] from computeSize over each directory.
     */
    CacheSizeResult buildSizeResult(String packageName, PackageStats stats) {
        CacheSizeResult result = new CacheSizeResult();
        if ((packageName == null) || (stats == null)) {
            return result;
        }
        if ((this.externalDirs == null) || (this.externalDirs.isEmpty())) {
            return result;
        }
        List<File> cacheDirs = new ArrayList<>();
        Iterator<String> mIterator = this.externalDirs.iterator();
        while (mIterator.hasNext())
        {
            String dir = mIterator.next();
            File mFile = new File(dir, "Android/data/" + packageName + "/cache");
            if (mFile.exists()) {
                cacheDirs.add(mFile);
            }
        }
        if (cacheDirs.isEmpty())
            return result;
        long externalCacheSize;
        if (Build.VERSION.SDK_INT >= 11) {
            externalCacheSize = stats.externalCacheSize;
        } else {
            long[] sizes = new long[3];
            externalCacheSize = 0L;
            Iterator<File> dirIterator = cacheDirs.iterator();
            while (dirIterator.hasNext())
            {
                File cacheDir = dirIterator.next();
                sizes[0] = 0L;
                sizes[1] = 0L;
                sizes[2] = 0L;
                ProgressHelper.computeSize(cacheDir, sizes, null);
                externalCacheSize += sizes[0];
            }
        }
        result.size = externalCacheSize;
        result.packageName = packageName;
        return result;
    }

    /**
     * Both doScan and the observer callbacks may call this, and the finished flag, checked and set
     * under lock, makes every call after the first a no-op. The finish event carries 1 as its
     * first argument when the cancel checker's level is 2, and 0 otherwise. Clearing the field
     * does not affect callers that already hold the listener in a local variable.
     */
    void notifyFinished(ScanEventListener listener, CancelChecker cancelChecker) {
        assert (null != listener);
        synchronized (this.lock) {
            if (this.finished) {
                return;
            }
            boolean bool = false;
            if (cancelChecker != null) {
                bool = 2 == cancelChecker.getLevel();
            }
            listener.onEvent(1, bool ? 1 : 0, 0, null);
            clearListener();
            this.finished = true;
        }
    }

    public void setScanSource(boolean scanSource) {
        this.scanSource = scanSource;
    }

    public void setPriority(byte priority) {}

    public void setSilent(boolean silent) {}

    public void reset(){

    }

    @Override
    public String getTaskName() {
        return "SysCacheScanTask";
    }

    public class CacheSizeResult {
        public String label;
        public String packageName;
        public long size;
    }

    /**
     * Holds one syscache row. A positive type makes the observer stop before adding the internal
     * cache size. The private constructor means only SysCacheScanTask creates these.
     */
    class CacheRecord {
        public String description;
        public String alertInfo;
        public int srsId;
        public int type;

        private CacheRecord() {}
    }
}
