/*
 * Caches directory listings in memory so repeated listings of the same folder skip the file
 * system. initCache computes an entry limit from free heap and turns caching on, and reset turns
 * it off and drops every entry. listDir either delegates straight to DirLister or serves a copy of
 * a cached unfiltered listing, with the caller's filter applied to that copy. Entries are soft
 * references in an access-ordered map, so the least recently used listing is evicted at the limit,
 * and the garbage collector may also drop any of them. Map access is done while holding the shared
 * lock.
 */
package com.tordatia.util;

import android.app.ActivityManager;
import android.content.Context;

import com.tordatia.junk.util.JunkUtils;
import com.tordatia.junk.util.KeyUtil;
import com.tordatia.junk.util.PathNormalizer;
import com.tordatia.util.dirlist.DirLister;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EnableCacheListDir {

	/**
	 * Guards the map and the flag and limit updates. clearCache and removeEldestEntry rely on
	 * their callers already holding it.
	 */
	private static Object lock = new Object();

	/**
	 * The true argument selects access order, so the eldest entry is the least recently used
	 * listing, and a get in listDir counts as a use.
	 */
	private static Map<String, SoftReference<CachedDirListing>> cache = new LinkedHashMap<String, SoftReference<CachedDirListing>>(
			200, 0.75f, true) {

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, SoftReference<CachedDirListing>> eldest) {
			// Runs after each put. Once size reaches the limit, the eldest listing is released and
			// removed, so with a limit of 500 the map settles at 499 entries.
			if (size() >= computeCacheLimit()) {
				SoftReference<CachedDirListing> o = eldest.getValue();
				if (o != null) {
					CachedDirListing l = o
							.get();
					if (l != null) {
						l.release();
					}
				}
				return true;
			} else {
				return false;
			}
		}

	};

	/**
	 * Empties each still-reachable listing before dropping the map. Callers only ever receive
	 * copies, so results already returned keep their names.
	 */
	private static void clearCache() {
		for (SoftReference<CachedDirListing> ref : cache.values()) {
			if (ref != null) {
				CachedDirListing list = ref.get();
				if (list != null) {
					list.release();
				}
			}
		}
		cache.values().clear();
		cache.clear();
	}

	/**
	 * After this call listDir bypasses the cache until initCache runs again, which also recomputes
	 * the limit from the heap at that moment.
	 */
	public static void reset() {
		synchronized (lock) {
			cacheLimit = -1;
			initialized = false;
			clearCache();
		}
	}

	private static int cacheLimit = -1;
	private static boolean initialized = false;

	/**
	 * Computed once per reset. With a memory class of 64 MB and 20 MB in use, 44 MB remain; minus
	 * 3 gives 41, times 20 gives 820, capped to 500. With 32 MB and 26 MB used, only 6 remain,
	 * under 8, so the limit is 0 and caching stays off.
	 */
	private static int computeCacheLimit() {
		if (cacheLimit == -1) {
			ActivityManager manager = (ActivityManager) JunkUtils.getContext()
					.getSystemService(Context.ACTIVITY_SERVICE);

			int heapSizeMB = manager.getMemoryClass();
			int usedHeapSizeMB = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
					.freeMemory()) >> 20);

			heapSizeMB = heapSizeMB - usedHeapSizeMB;
			if (heapSizeMB < 8) {
				cacheLimit = 0;
			} else {
				heapSizeMB -= 3;
				cacheLimit = heapSizeMB * 20;// cache dir list of each 50k
												// memory.
				if (cacheLimit > 500) {
					cacheLimit = 500;
				}
			}
		}
		return cacheLimit;
	}

	/**
	 * The unlocked check skips the lock once a limit exists, and the locked recheck lets only the
	 * first caller clear the map and compute the limit. initialized becomes true even when the
	 * limit is 0, but listDir still bypasses the cache then.
	 */
	public static void initCache() {
		if (cacheLimit != -1) {
			return;
		}
		synchronized (lock) {
			if (cacheLimit == -1) {
				clearCache();
				initialized = true;
				computeCacheLimit();
			}
		}
	}

	/**
	 * Presents files and directories as one indexed list, files first. For 3 files and 2 dirs,
	 * get(4) maps past the files and returns dirNames.get(1).
	 */
	static class DirNameList implements DirLister.NameList {
		public List<String> fileNames = null;
		public List<String> dirNames = null;

		public DirNameList() {
			fileNames = new ArrayList<String>();
			dirNames = new ArrayList<String>();
		}

		/**
		 * Keeps the given lists themselves, not copies, and substitutes an empty list for a null
		 * one.
		 */
		public DirNameList(List<String> fileNames, List<String> dirNames) {
			if (fileNames != null)
				this.fileNames = fileNames;
			else
				this.fileNames = new ArrayList<String>();

			if (dirNames != null)
				this.dirNames = dirNames;
			else
				this.dirNames = new ArrayList<String>();
		}

		@Override
		public Iterator<String> iterator() {
			// Walks the combined order through get and size; removal is not supported.
			Iterator<String> iter = new Iterator<String>() {
				private int index = 0;

				@Override
				public boolean hasNext() {
					return index < size();
				}

				@Override
				public String next() {
					return get(index++);
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}

			};
			return iter;
		}

		@Override
		public int size() {
			return fileNames.size() + dirNames.size();
		}

		public void addName(String name, boolean isFile) {
			if (!isFile)
				dirNames.add(name);
			else
				fileNames.add(name);
		}

		/**
		 * Keeps the first size entries in combined order, and size must not exceed size(). With 3
		 * files and 4 dirs, shrink(5) keeps every file and the first 2 dirs, while shrink(2) keeps
		 * 2 files and no dirs. The kept lists are subList views.
		 */
		@Override
		public void shrink(int size) {
			if (fileNames.size() > size) {
				fileNames = fileNames.subList(0, size);
				dirNames.clear();
			} else {
				dirNames = dirNames.subList(0, size - fileNames.size());
			}
		}

		/**
		 * Copies both lists, so later changes to either object leave the other alone.
		 */
		public DirNameList(DirNameList another) {
			this.fileNames = new ArrayList<>(another.fileNames);
			this.dirNames = new ArrayList<>(another.dirNames);
		}

		/**
		 * free resource contained.
		 */
		@Override
		public void release() {
			// Drops the references without clearing them, so lists shared with another object keep
			// their contents.
			fileNames = null;
			dirNames = null;
		}

		/**
		 * Unlike release, this empties the lists first, which also empties them for any object
		 * sharing them.
		 */
		public void clearLists() {
			fileNames.clear();
			fileNames = null;

			dirNames.clear();
			dirNames = null;
		}

		@Override
		public void set(int i, String name) {
			if (fileNames.size() > i) {
				fileNames.set(i, name);
			} else {
				dirNames.set(i - fileNames.size(), name);
			}
		}

		@Override
		public String get(int index) {
			if (fileNames.size() > index) {
				return fileNames.get(index);
			} else {
				return dirNames.get(index - fileNames.size());
			}
		}

	}

	/**
	 * getFiles and getFolders wrap this object's own lists, and filterNames edits them in place,
	 * which is why listDir always filters a copy.
	 */
	static class CachedDirListing extends DirNameList implements DirLister.DirListResult {

		public CachedDirListing() {
			super();
		}

		/**
		 * Folders are added before files, and each source name list is released once it has been
		 * read.
		 */
		public void loadFrom(DirLister.DirListResult l) {
			DirLister.NameList dirs = l.getFolders();
			DirLister.NameList files = l.getFiles();
			if (dirs != null) {
				Iterator<String> iter = dirs.iterator();
				while (iter.hasNext()) {
					String name = iter.next();
					addName(name, false);
				}
				dirs.release();
			}
			if (files != null) {
				Iterator<String> iter = files.iterator();
				while (iter.hasNext()) {
					String name = iter.next();
					addName(name, true);
				}
				files.release();
			}
		}

		public CachedDirListing(CachedDirListing another) {
			super(another);
		}

		@Override
		public DirLister.NameList getFiles() {
			return new DirNameList(this.fileNames, null);
		}

		@Override
		public DirLister.NameList getFolders() {
			return new DirNameList(null, dirNames);
		}

		@Override
		public void release() {
			clearLists();
		}

		/**
		 * Rejected names are collected first and removed afterwards, because removing inside the
		 * for-each loop would throw ConcurrentModificationException. removeAll drops every entry
		 * equal to a rejected name.
		 */
		public CachedDirListing filterNames(String path, INameFilter filter) {
			if (filter == null) {
				return this;
			} else {
				List<String> invalidNames = new ArrayList<>();
				for (String name : this.dirNames) {
					if (!filter.accept(path, name, false)) {
						invalidNames.add(name);
					}
				}
				if (!invalidNames.isEmpty()) {
					this.dirNames.removeAll(invalidNames);
				}
				invalidNames.clear();
				for (String name : this.fileNames) {
					if (!filter.accept(path, name, true)) {
						invalidNames.add(name);
					}
				}
				if (!invalidNames.isEmpty()) {
					this.fileNames.removeAll(invalidNames);
				}
				return this;
			}
		}
	}

	public static DirLister.DirListResult listDir(String path) {
		return listDir(path, null, null);
	}

	public static DirLister.DirListResult listDir(String path, long[] stamp) {
		return listDir(path, null, stamp);
	}

	public static DirLister.DirListResult listDir(String path, INameFilter filter) {
		return listDir(path, filter, null);
	}

	static final int MAX_DIR_LISTS = 500;

	/**
	 * The cache holds unfiltered listings, so one entry serves every filter, and the filter runs
	 * on a private copy. Calls with stamp bypass the cache, since cached listings hold no stamp.
	 */
	public static DirLister.DirListResult listDir(String path, INameFilter filter, long[] stamp) {
		// Goes straight to DirLister before initCache, after reset, when the limit is 0, or when a
		// stamp is requested. These reads happen outside the lock.
		if (!initialized || cacheLimit <= 0 || stamp != null) {
			return DirLister.listDir(path, filter, stamp);
		}

		path = PathNormalizer.normalize(path);
		String key = KeyUtil.toKey(path);

		CachedDirListing list = null;
		synchronized (lock) {
			if (cache.containsKey(key)) {
				SoftReference<CachedDirListing> ref = cache.get(key);
				if (ref != null) {
					CachedDirListing cached = ref.get();
					if (cached != null) {
						// Copy taken under the lock, because filterNames edits the list it runs on
						// and the caller may release the result.
						list = new CachedDirListing(cached);
					}
				}
			}
		}

		if (list == null) {
			// Listed without the filter, so one cached entry can serve any later filter.
			DirLister.DirListResult all = DirLister.listDir(path, null, stamp);
			if (all == null) {
				return null;
			}
			
			// Listings over MAX_DIR_LISTS are never cached. An unfiltered one is returned
			// directly; a filtered one is discarded and the directory is listed again with the
			// filter.
			if (all.size() > MAX_DIR_LISTS) {
				if (filter == null) {					
					return all;			
				} else {
					all.release();
					// stamp is always null here, because scans with stamp bypass the cache.
					long[] s = null;
					if (stamp != null) {
						s = new long[stamp.length];
						Arrays.fill(s, 0);
					}
					DirLister.DirListResult filterlist = DirLister.listDir(path, filter, s);
					if (stamp != null) {
						for (int i = 0; i < stamp.length; i++) {
							stamp[i] += s[i];
						}
					}
					return filterlist;
				}	
			}

			list = new CachedDirListing();
			list.loadFrom(all);
			all.release();

			synchronized (lock) {
				// Checked again because reset may have run while the directory was being listed.
				// The cache gets its own copy, so filtering the returned list leaves the cached
				// entry intact.
				if (initialized) {
					cache.put(key,new SoftReference<EnableCacheListDir.CachedDirListing>(new CachedDirListing(list)));
				}
			}
		}

		return list.filterNames(path, filter);
	}
}
