/*
 * Caches unfiltered directory listings so repeated scans of a folder can skip listing it again.
 * scanDirFilteredSizes looks up a soft-referenced CachedDirEntry by the lowercased path, gives the
 * caller a private copy, and applies the caller's filter to that copy. On a miss it lists through
 * FileScanner and caches a copy when the listing has at most 500 names. The map, initialized and
 * cacheLimit are static and shared, guarded by lock. ensureInit must run before anything is
 * cached, and reset turns caching off until the next ensureInit.
 */
package com.tordatia.util;

import android.app.ActivityManager;
import android.content.Context;

import com.tordatia.junk.util.FilePathUtils;
import com.tordatia.junk.util.JunkUtils;
import com.tordatia.junk.util.PathUtils;
import com.tordatia.util.adapters.FileScanner;
import com.tordatia.util.adapters.FileScanner.NameList;
import com.tordatia.util.adapters.FileScanner.SplitNameList;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DirCache {
    /**
     * Guards cache, initialized and the init sequence; every map access in this class happens
     * while holding it, including the evictions that put triggers.
     */
    private static Object lock = new Object();
    /**
     * Set only by ensureInit and cleared by reset; a miss stores its listing only if this is still
     * true after listing, so a reset during a scan keeps that result out of the map.
     */
    private static boolean initialized = false;
    /**
     * Access-ordered (third argument true): each successful get moves an entry to the tail, so
     * eviction takes the least recently looked-up path, while containsKey does not reorder. Values
     * are soft references, so the collector may drop an entry under memory pressure; a cleared
     * reference counts as a miss and is overwritten by the next put.
     */
    private static Map<String, SoftReference<CachedDirEntry>> cache = new LinkedHashMap<String, SoftReference<CachedDirEntry>>(200, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SoftReference<CachedDirEntry>> eldest) {
            // Runs after each put, so size() already counts the new entry; with a limit of 500 the
            // 500th put evicts one, leaving 499.
            if (size() < memoryCacheLimit()) {
                return false;
            }
            SoftReference<CachedDirEntry> value = eldest.getValue();
            if (value != null) {
                CachedDirEntry entry = value.get();
                if (entry != null) {
                    // Releasing empties the stored copy's lists; callers only ever receive copies
                    // made from it, so their results stay intact.
                    entry.release();
                }
            }

            return true;
        }
    };
    /**
     * -1 means not computed yet; both -1 and 0 make scans bypass the cache.
     */
    private static int cacheLimit = -1;

    /**
     * Limit in entries from MB left in the heap class. Example: class 64, used 20 gives left 44,
     * (44-3)*20 = 820, capped to 500. Left under 8 gives 0, which turns caching off. Computed once
     * until reset.
     */
    static int memoryCacheLimit() {
        if (cacheLimit == -1) {
            ActivityManager am = (ActivityManager) JunkUtils.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            int memClass = am.getMemoryClass();
            // Heap in use by this process in whole MB; the integer divisions truncate, so 20.9 MB
            // counts as 20.
            int used = (int)((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024);

            int left = memClass - used;

            if (left < 8) {
                cacheLimit = 0;
            } else {
                cacheLimit = (left - 3) * 20;
                if (cacheLimit > 500) {
                    cacheLimit = 500;
                }
            }
        }

        return cacheLimit;
    }

    public static void ensureInit() {
        // Unlocked fast path once the limit is known; the check is repeated under the lock so two
        // first callers don't both run the init steps.
        if (cacheLimit != -1) {
            return;
        }
        synchronized (lock) {
            if (cacheLimit != -1) {
                return;
            }
            // The limit is computed last, so a value other than -1 signals that clearing and
            // setting initialized are done.
            clearCache();
            initialized = true;
            memoryCacheLimit();
        }
    }

    /**
     * 清空缓冲并重新初始化
     */
    public static void reset() {
        synchronized (lock) {
            // Forces the next ensureInit to recompute the limit from current heap use; until then
            // initialized is false and every scan bypasses the cache.
            cacheLimit = -1;
            initialized = false;
            clearCache();
        }
    }

    private static void clearCache() {
        // values() is a live view of the map, so clearing it empties the map; each live entry is
        // released first so its lists are emptied. Callers hold lock.
        Collection<SoftReference<CachedDirEntry>>  values =  cache.values();
        for (SoftReference<CachedDirEntry> entry : values) {
            if (entry == null) {
                continue;
            }
            CachedDirEntry cachedDirEntry = entry.get();
            if (cachedDirEntry != null) {
                cachedDirEntry.release();
            }
        }
        values.clear();
        cache.clear();
    }

    public static FileScanner.SplitNameList scanDir(String folderPath) {
        return scanDirFilteredSizes(folderPath, null, null);
    }

    /**
     * A non-null resultSizes always takes the bypass, so this overload never reads or fills the
     * cache.
     */
    public static FileScanner.SplitNameList scanDirSizes(final String folderPath,
                                                  final long[] resultSizes) {
        return scanDirFilteredSizes(folderPath, null, resultSizes);
    }

    public static FileScanner.SplitNameList scanDirFiltered(final String folderPath,
                                              final INameFilter filter) {
        return scanDirFilteredSizes(folderPath, filter, null);
    }

    public static FileScanner.SplitNameList scanDirFilteredSizes(final String folderPath,
                                                  final INameFilter filter,
                                                  final long[] resultSizes) {
        // Bypass: the filter and sizes go straight to the direct listing. Sized scans always
        // bypass, since cached entries hold no sizes.
        if (!initialized || cacheLimit <= 0 || resultSizes != null) {
            return FileScanner.listNames(folderPath, filter, resultSizes);
        }

        // The listing and the filter get the separator-terminated path in its original case; only
        // the map key is lowercased.
        final String path = PathUtils.addTrailingSeparator(folderPath);

        final String lowerPath = FilePathUtils.toLowerCaseSafe(path);
        CachedDirEntry entry = null;
        synchronized (lock) {
            // The copy is made inside the lock so an eviction or reset can't release the stored
            // lists while they are being copied; the caller then owns independent lists it may
            // filter.
            if (cache.containsKey(lowerPath)) {
                SoftReference<CachedDirEntry> entryRef = cache.get(lowerPath);
                if (entryRef != null) {
                    CachedDirEntry entryTmp = entryRef.get();
                    if (entryTmp != null) {
                        entry = new CachedDirEntry(entryTmp);
                    }
                }
            }
        }

        // A miss also covers a key whose soft reference the collector has cleared.
        if (entry == null) {
            // Listed without a filter so the cached copy can serve any filter later. resultSizes
            // is always null here, because sized scans bypass the cache.
            final FileScanner.SplitNameList listFiles = FileScanner.listNames(path, null, resultSizes);

            // A null listing is returned as is and nothing is cached.
            if (listFiles == null) {
                return null;
            }
            if (listFiles.size() > 500) {
                // 文件多余500，不走此缓冲
                if (filter != null) {
                    listFiles.release();

                    long[] tmpSizes = null;
                    if (resultSizes != null) {
                        tmpSizes = new long[resultSizes.length];
                        Arrays.fill(tmpSizes, 0);
                    }
                    FileScanner.SplitNameList names = FileScanner.listNames(path, filter, tmpSizes);
                    if (resultSizes != null) {
                        for (int i = 0; i < resultSizes.length; i++) {
                            resultSizes[i] += tmpSizes[i];
                        }
                    }
                    return names;
                } else {
                    return listFiles;
                }
            }
            // Names are copied into Java lists, so the FileScanner list can be released right
            // away.
            entry = new CachedDirEntry();
            entry.fillFrom(listFiles);
            listFiles.release();
            synchronized (lock) {
                if (initialized) {
                    // A second copy is stored because applyFilter below removes names from entry
                    // in place and must not touch the stored lists.
                    cache.put(lowerPath, new SoftReference<>(new CachedDirEntry(entry)));
                }
            }
        }

        // Example: a 120-name folder scanned twice with different filters is listed only once;
        // each call filters its own copy.
        return entry.applyFilter(path, filter);
    }

    /**
     * Name list kept in two Java lists and indexed with all file names first, then all directory
     * names; with 3 files and 2 dirs, index 3 is dirPaths[0] and index 4 is dirPaths[1].
     */
    static class PathList implements NameList {
        public List<String> filePaths = null;
        public List<String> dirPaths = null;

        public PathList() {
            filePaths = new ArrayList<String>();
            dirPaths = new ArrayList<String>();
        }

        /**
         * Copies both lists, so the new instance shares nothing with other.
         */
        public PathList(PathList other) {
            this.filePaths = new ArrayList<String>(other.filePaths);
            this.dirPaths = new ArrayList<String>(other.dirPaths);
        }

        /**
         * Adopts the given lists without copying, so writes go through to anyone else holding
         * them; a null list is replaced by a new empty one.
         */
        public PathList(List<String> files, List<String> dirs) {
            if (files == null) {
                this.filePaths = new ArrayList<String>();
            } else {
                this.filePaths = files;
            }
            if (dirs == null) {
                this.dirPaths = new ArrayList<String>();
            } else {
                this.dirPaths = dirs;
            }
        }

        @Override
        public Iterator<String> iterator() {
            return new PathIterator(this);
        }

        /**
         * Empties the lists before dropping them, which also empties any PathList sharing them,
         * such as those from getDirs and getFiles; size, getName, setName and truncate then throw
         * NullPointerException.
         */
        public void dispose() {
            filePaths.clear();
            filePaths = null;
            dirPaths.clear();
            dirPaths = null;
        }

        @Override
        public int size() {
            return filePaths.size() + dirPaths.size();
        }

        @Override
        public String getName(int i) {
            if (filePaths.size() <= i) {
                return dirPaths.get(i - filePaths.size());
            } else {
                return filePaths.get(i);
            }
        }

        @Override
        public void setName(int i, String name) {
            if (filePaths.size() <= i) {
                dirPaths.set(i - filePaths.size(), name);
            } else {
                filePaths.set(i, name);
            }
        }

        @Override
        public void truncate(int size) {
            if (filePaths.size() <= size) {
                dirPaths = dirPaths.subList(0, size - filePaths.size());
            } else {
                filePaths = filePaths.subList(0, size);
                dirPaths.clear();
            }
        }

        @Override
        public void release() {
            filePaths = null;
            dirPaths = null;
        }
    }

    /**
     * A PathList that is also a SplitNameList, filled from a FileScanner listing and filtered in
     * place; instances stored in the map are released when evicted or cleared.
     */
    static class CachedDirEntry extends PathList implements SplitNameList {
        public CachedDirEntry() {
        }

        public CachedDirEntry(CachedDirEntry other) {
            super(other);
        }

        /**
         * Directory and file names go into separate lists, and each source sublist is released
         * after it is read; the outer SplitNameList is released by the caller.
         */
        public void fillFrom(SplitNameList entry) {
            NameList dirs = entry.getDirs();
            NameList files = entry.getFiles();
            if (dirs != null) {
                for (String dirName : dirs) {
                    addPath(dirName, false);
                }
                dirs.release();
            }
            if (files != null) {
                for (String fileName : files) {
                    addPath(fileName, true);
                }
                files.release();
            }
        }

        /**
         * setName on a returned view writes into this entry, while the view's own release leaves
         * the entry untouched.
         */
        @Override
        public NameList getDirs() {
            return new PathList(null, dirPaths); // share dirPaths
        }

        @Override
        public NameList getFiles() {
            return new PathList(filePaths, null); // share filePaths
        }

        /**
         * Unlike PathList.release, this clears the lists, so every view handed out by getDirs or
         * getFiles is emptied too.
         */
        @Override
        public void release() {
            dispose();
        }

        public void addPath(String path, boolean isFile) {
            if (isFile) {
                filePaths.add(path);
            } else {
                dirPaths.add(path);
            }
        }

        /**
         * Rejected names are collected first and removed afterwards, since removing from a list
         * during its for-each loop throws ConcurrentModificationException. removeAll drops every
         * equal name, so duplicates go together. Directories are tested with isFile false and
         * files with true. A null filter leaves the entry unchanged, and the same object is
         * returned in every case.
         */
        public CachedDirEntry applyFilter(String folderPath, INameFilter filter) {
            if (filter != null) {
                List<String> toRemove = new ArrayList<String>();
                for (String path : dirPaths) {
                    if (!filter.accept(folderPath, path, false)) {
                        toRemove.add(path);
                    }
                }

                if (!toRemove.isEmpty()) {
                    dirPaths.removeAll(toRemove);
                }

                toRemove.clear();
                for (String path : filePaths) {
                    if (!filter.accept(folderPath, path, true)) {
                        toRemove.add(path);
                    }
                }

                if (!toRemove.isEmpty()) {
                    filePaths.removeAll(toRemove);
                }
            }

            return this;
        }
    }
}
