/*
 * Serves directory listings from FileLister through a process-wide cache, capped at 500 entries,
 * whose limit is sized from free heap and whose keys are hashes of normalized paths. Entries are
 * soft references to CachedListing objects, which keep file names and folder names in two lists.
 * The cache stores its own copy and every hit returns a fresh copy, so the name filter, which is
 * applied in place to what is returned, never changes a cached entry. Caching stays off until
 * enable() computes the limit, and reset() empties the cache and turns it off. Map access and flag
 * changes happen under sLock.
 */
package com.alterel.util;

import android.app.ActivityManager;
import android.content.Context;

import com.alterel.common.file.hash.PathHasher;
import com.alterel.common.file.path.PathNormalizer;
import com.alterel.util.FileLister.FileListing;
import com.alterel.util.FileLister.NameList;
import com.ixvatra.security.MoSecurityApplication;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EnableCacheListDir {


    /**
     * The primary list holds file names and the secondary list holds folder names, as addName
     * sorts them, so getAt yields files before folders.
     */
    static class CachedListing extends DualNameList implements FileListing {
        public CachedListing() {
            super();
        }

        public CachedListing(CachedListing copy) {
            super(copy);
        }

        /**
         * Copies the source's folders and then its files into this listing, and recycles the
         * source's two name lists.
         */
        public void copyFrom(FileListing src) {
            NameList dirs = src.getFolders();
            NameList files = src.getFiles();

            if (dirs != null) {
                for (Iterator<String> itr = dirs.iterator(); itr.hasNext();) {
                    addName(itr.next(), false);
                }
                dirs.recycle();
            }

            if (files != null) {
                for (Iterator<String> itr = files.iterator(); itr.hasNext();) {
                    addName(itr.next(), true);
                }
                files.recycle();
            }
        }

        @Override
        public void recycle() {
            // Unlike DualNameList.recycle, this clears both lists before dropping them. The
            // listing must not be used afterwards, and any view from getFiles or getFolders is
            // emptied as well.
            release();
        }

        public void addName(String name, boolean isFile) {
            if (isFile == false) {
                mSecondary.add(name);
            } else {
                mPrimary.add(name);
            }
        }

        @Override
        public NameList getFiles() {
            // The returned list shares this listing's files list rather than copying it, so setAt
            // on it changes this listing too.
            return new DualNameList(this.mPrimary, null);
        }

        @Override
        public NameList getFolders() {
            return new DualNameList(null, this.mSecondary);
        }

        /**
         * Removes in place every name the filter rejects, folders first and then files, and
         * returns this listing; a null filter leaves it unchanged. Rejected names are collected
         * first because removing during iteration would throw ConcurrentModificationException, and
         * removeAll drops every duplicate of a rejected name.
         */
        public CachedListing filterNames(String dirname, INameFilter filter) {
            if (filter == null) {
                return this;
            }

            List<String> filtered = new ArrayList<String>();

            for (Iterator<String> itr = mSecondary.iterator(); itr.hasNext();) {
                String path = itr.next();
                if (filter.accept(dirname, path) == false) {
                    filtered.add(path);
                }
            }

            if (!filtered.isEmpty()) {
                this.mSecondary.removeAll(filtered);
            }
            filtered.clear();

            for (Iterator<String> itr = mPrimary.iterator(); itr.hasNext();) {
                String file = itr.next();
                if (filter.accept(dirname, file) == false) {
                    filtered.add(file);
                }
            }

            if (!filtered.isEmpty()) {
                this.mPrimary.removeAll(filtered);
            }

            return this;
        }
    }

    /**
     * Presents two lists as one indexed sequence, primary first. With primary [a, b] and secondary
     * [c], index 2 maps to secondary index 0 and yields c.
     */
    static class DualNameList implements NameList {

        public List<String> mPrimary = null;
        public List<String> mSecondary = null;

        public DualNameList() {
            mPrimary = new ArrayList<String>();
            mSecondary = new ArrayList<String>();
        }

        /**
         * Non-null lists are kept by reference, not copied; a null list becomes an empty one.
         */
        public DualNameList(List<String> l1, List<String> l2) {
            if (l1 != null) {
                mPrimary = l1;
            } else {
                mPrimary = new ArrayList<String>();
            }
            if (l2 != null) {
                mSecondary = l2;
            } else {
                mSecondary = new ArrayList<String>();
            }
        }

        /**
         * Copies both lists, so the new object and the source can change independently.
         */
        public DualNameList(DualNameList copy) {
            mPrimary = new ArrayList<String>(copy.mPrimary);
            mSecondary = new ArrayList<String>(copy.mSecondary);
        }

        @Override
        public Iterator<String> iterator() {
            // The iterator calls size and getAt on each step, so it reflects changes made during
            // iteration; it has no remove.
            return new Iterator<String>() {
                private int index = 0;

                @Override
                public boolean hasNext() {
                    return index < size();
                }

                @Override
                public String next() {
                    return getAt(index++);
                }

                @Override
                public void remove() {
                    throw new UnsupportedOperationException();
                }
            };
        }

        // Drops the references only; the lists may be shared with another listing.
        @Override
        public void recycle() {
            this.mPrimary = null;
            this.mSecondary = null;
        }

        @Override
        public String getAt(int index) {
            if (mPrimary.size() > index) {
                return mPrimary.get(index);
            } else {
                return mSecondary.get(index - mPrimary.size());
            }
        }

        @Override
        public void setAt(int idx, String path) {
            if (mPrimary.size() > idx) {
                mPrimary.set(idx, path);
            } else {
                mSecondary.set(idx - mPrimary.size(), path);
            }
        }

        @Override
        public int size() {
            return mPrimary.size() + mSecondary.size();
        }

        @Override
        public void truncate(int length) {
            // Cuts the combined sequence to length names, which must not exceed size. With 5
            // primary names and length 3, primary keeps its first 3 and secondary is emptied. With
            // 2 primary, 4 secondary and length 3, secondary keeps its first 1. Both results are
            // subList views of the previous lists.
            if (mPrimary.size() > length) {
                mPrimary = mPrimary.subList(0, length);
                mSecondary.clear();
            } else {
                mSecondary = mSecondary.subList(0, length - mPrimary.size());
            }
        }

        public void release() {
            this.mPrimary.clear();
            this.mPrimary = null;
            this.mSecondary.clear();
            this.mSecondary = null;
        }
    }

    /**
     * -1 means the limit has not been computed yet; enable() and reset() use it as the on/off
     * marker.
     */
    private static int sCacheLimit = -1;
    private static boolean sCacheEnabled = false;
    private static Object sLock = new Object();
    /**
     * Access-ordered LinkedHashMap: each get moves its entry to the end, so the eldest entry is
     * the least recently used directory.
     */
    private static Map<String, SoftReference<CachedListing>> sCache = new LinkedHashMap<String, SoftReference<CachedListing>>(
            200, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SoftReference<CachedListing>> eldest) {
            // Runs after every put. Once the map reaches the limit, the least recently used
            // listing is recycled and dropped, so at most limit - 1 entries remain. The recycled
            // object is the cache's own copy, so listings already handed out are unaffected.
            if (size() >= getCacheLimit()) {
                SoftReference<CachedListing> value = eldest.getValue();
                if (value != null) {
                    CachedListing listing = value.get();
                    if (listing != null) {
                        listing.recycle();
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Both callers hold sLock. Recycles every listing the collector has not yet cleared, then
     * empties the map.
     */
    private static void clearCache() {
        Map<String, SoftReference<CachedListing>> cache = sCache;

        Collection<SoftReference<CachedListing>> listings = cache.values();
        for (SoftReference<CachedListing> ref : listings) {
            if (ref != null) {
                CachedListing listing = ref.get();
                if (listing != null) {
                    listing.recycle();
                }
            }
        }
        listings.clear();

        cache.clear();
    }

    public static void reset() {
        synchronized (sLock) {
            // Back to -1, so the next enable() recomputes the limit from the heap at that time.
            sCacheLimit = -1;
            sCacheEnabled = false;
            clearCache();
        }
    }

    private static int getCacheLimit() {
        if (sCacheLimit == -1) {
            MoSecurityApplication app = MoSecurityApplication.getInstance();
            ActivityManager mActivityManager = (ActivityManager) app.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            int memClass = mActivityManager.getMemoryClass();
            // Heap in use, in whole MB; integer division rounds down, so 20.9 MB counts as 20.
            long memUsed = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024;

            // Allocated heap less its free part is in use, so this is how much heap is left in MB.
            long memRemaining = memClass - memUsed;
            if (memRemaining < 8) {
                // less than 8MB of potential heap left: cache nothing
                sCacheLimit = 0;
            } else {
                memRemaining -= 3; // keep 3MB of heap remaining
                // For example, memClass 64 with 20 MB in use gives (64 - 20 - 3) * 20 = 820,
                // which is capped to 500. memClass 32 with 26 MB in use leaves 6, so the limit
                // is 0.
                sCacheLimit = (int) memRemaining * 20; // 20 cache entries
                // per MB of potential heap
                if (sCacheLimit > 500) {
                    sCacheLimit = 500; // max out at 500
                }
            }
        }
        return sCacheLimit;
    }

    public static void enable() {
        if (sCacheLimit != -1) {
            // already enabled
            return;
        }
        // Checked again under sLock, so two threads calling enable() together compute the limit
        // only once.
        synchronized (sLock) {
            if (sCacheLimit == -1) {
                clearCache();
                sCacheEnabled = true;
                // getCacheLimit sets sCacheLimit
                getCacheLimit();
            }
        }
    }

    public static FileListing listDir(String path, long[] sizes) {
        return listDir(path, null, sizes);
    }

    public static FileListing listDir(String path) {
        return listDir(path, null, null);
    }

    public static FileListing listDir(String path, INameFilter fileFilter) {
        return listDir(path, fileFilter, null);
    }

    public static FileListing listDir(String path, INameFilter fileFilter,
                             long[] sizes) {
        // The cache is used only after enable() and only when the heap left room for entries;
        // otherwise the raw path and filter go straight to FileLister.
        if (sCacheEnabled && sCacheLimit > 0) {
            String normalizedPath = PathNormalizer.normalize(path);
            // Paths that normalize to the same string share one cache key.
            String cacheKey = PathHasher.hash(normalizedPath);
            boolean cached = false;
            CachedListing listing = null;

            synchronized (sLock) {
                // An entry whose soft reference was cleared by the collector stays in the map but
                // counts as a miss, and the later put replaces it.
                if (sCache.containsKey(cacheKey)) {
                    SoftReference<CachedListing> ref = sCache.get(cacheKey);
                    if (ref != null) {
                        CachedListing l = ref.get();
                        if (l != null) {
                            // Hands out a copy, so filterNames below edits the copy and not the
                            // cached entry.
                            listing = new CachedListing(l);
                            cached = true;
                        }
                    }
                }
            }

            if (!cached) {
                // Listed without the filter, so the cached entry can serve any later filter.
                FileListing orig = FileLister.listDir(normalizedPath, null);
                if (orig == null) {
                    return null;
                }

                // Directories with more than 500 names skip the cache. Without a filter the
                // listing is returned as it is; with one, the directory is listed again with the
                // filter applied.
                if (orig.size() > 500) {
                    if (fileFilter == null) {
                        return orig;
                    } else {
                        orig.recycle();
                        long origsizes[] = null;
                        if (sizes != null) {
                            origsizes = new long[sizes.length];
                            Arrays.fill(origsizes, 0);
                        }
                        orig = FileLister.listDir(normalizedPath, fileFilter);
                        if (sizes != null && origsizes != null) {
                            for (int i = 0; i < sizes.length; ++i) {
                                sizes[i] += origsizes[i];
                            }
                        }
                        return orig;
                    }
                }

                listing = new CachedListing();
                // copyFrom recycles orig's name lists; orig itself is recycled next and is not
                // used again.
                listing.copyFrom(orig);
                orig.recycle();
                orig = null;
                synchronized (sLock) {
                    // Checked again because reset() may have run while the directory was being
                    // read outside the lock.
                    if (sCacheEnabled) {
                        // Stores a separate copy, since the listing returned below is filtered in
                        // place.
                        sCache.put(cacheKey, new SoftReference<CachedListing>(new CachedListing(listing)));
                    }
                }
            }

            return listing.filterNames(normalizedPath,
                    fileFilter);
        } else {
            return FileLister.listDir(path, fileFilter);
        }
    }

}
