/*
 * Caches small directory listings in an LRU map of soft references, keyed by normalized,
 * lower-cased path, with a limit derived from free heap. listDir copies a cached result under the
 * lock or scans and stores a copy, then filters its own copy so the cached one stays whole. Until
 * ensureInitialized sets ready and a positive maxSize, listDir simply calls DirScanner.scan.
 * clearCache closes all entries and resets maxSize to -1, so the next ensureInitialized recomputes
 * the limit.
 */
package com.alterel.util;

import android.app.ActivityManager;
import android.content.Context;

import com.alterel.base.util.path.PathUtils;
import com.alterel.collection.StringUtils;
import com.ixvatra.security.MoSecurityApplication;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 目录扫描的快速列表缓存
 */
public class DirListCache {
	
	/**
	 * -1 means not computed yet, 0 disables caching, and any other value is the entry limit,
	 * capped at 500.
	 */
	private static int maxSize = -1;
	
	private static Object lock = new Object();
	
	private static boolean ready = false;

	public static void ensureInitialized() {
		// Unlocked check skips the lock once initialized; the value is checked again under the
		// lock before work is done.
		boolean init = maxSize == -1;
		if (init) {
			synchronized(lock) {
				if (maxSize == -1) {
					clearEntries();
					ready = true;
					computeMaxSize();
				}
			}
		}
	}
	
	public static void clearCache() {
		synchronized(lock) {
			maxSize = -1;
			ready = false;
			clearEntries();
		}
	}
	
	private static void clearEntries() {
		Collection<SoftReference<CachedDirResult>> list = cache.values();
		for (SoftReference<CachedDirResult> r : list) {
			if (r != null) {
				CachedDirResult r1 = r.get();
				if (r1 != null) {
					r1.close();
				}
			}
		}
		list.clear();
		cache.clear();
	}
	
	/**
	 * Access order is on, so each get moves an entry to the end and the least recently used one is
	 * evicted first; an entry whose soft reference was cleared is treated as a miss.
	 */
	private static Map<String, SoftReference<CachedDirResult>> cache = 
			new LinkedHashMap<String, SoftReference<CachedDirResult>>(200, 0.75f, true) {

		@Override
		protected boolean removeEldestEntry(
				java.util.Map.Entry<String, SoftReference<CachedDirResult>> eldest) {
			int max = computeMaxSize();
			// Called after each put, so the map shrinks back to maxSize-1 entries, and the evicted
			// result is closed if still reachable.
			if (size() >= max) {
				SoftReference<CachedDirResult> r = eldest.getValue();
				if (r != null) {
					CachedDirResult r1 = r.get();
					if (r1 != null)
						r1.close();
				}
				return true;
			}
			return false;
		}
	};
	
	public static DirScanner.DirListing listDir(String dir) {
		return listDir(dir, null, null);
	}
	
	public static DirScanner.DirListing listDir(String dir, long[] mop) {
		return listDir(dir, null, mop);
	}
	
	public static DirScanner.DirListing listDir(String dir, INameFilter filter) {
		return listDir(dir, filter, null);
	}
		
	public static DirScanner.DirListing listDir(String dir, INameFilter filter, long[] mop) {
		// Paths differing only in case share one entry because the key is lower-cased.
		if (ready && maxSize > 0) {
			dir = PathUtils.normalizePath(dir);
			String key = StringUtils.toLowerCaseSafe(dir);
			CachedDirResult r;
			synchronized (lock) {
				SoftReference<CachedDirResult> ref = cache.containsKey(key) ? cache.get(key) : null;
				CachedDirResult cached = ref == null ? null : ref.get();
				// Copied under the lock so later filtering changes only these private lists.
				r = cached == null ? null : new CachedDirResult(cached);
			}
			
			// 如果不存在，或者已经销毁
			if (r == null) {
				DirScanner.DirListing l = DirScanner.scan(dir, null);
				if (l == null) return null;
				// Listings over 500 entries are never cached; with a filter the directory is
				// rescanned with it, otherwise the unfiltered listing is returned.
				if (l.size() > 500) {
					if (filter != null) {
						l.close();
						long[] mop1 = mop != null ? new long[mop.length] : null;
						if (mop1 != null) Arrays.fill(mop1, 0);
						l = DirScanner.scan(dir, filter);
						if (mop != null) {
							for (int j = 0; j < mop.length; ++j) {
								mop[j] += mop1[j];
							}
						}
					}
					return l;
				}
				r = new CachedDirResult();
				r.copyFrom(l);
				l.close();
				
				synchronized (lock) {
					// Checked again because clearCache may have run during the scan; a copy is
					// stored so r can still be filtered.
					if (ready) {
						cache.put(key, new SoftReference<CachedDirResult>(new CachedDirResult(r)));
					}
				}
			}
			
			return r.filterEntries(dir, filter);
		}
		return DirScanner.scan(dir, filter);
	}
	
	static class CachedDirResult extends PathList implements DirScanner.DirListing {
		
		public CachedDirResult() {
			super();
		}

		public CachedDirResult(CachedDirResult copy) {
			super(copy);
		}

		/**
		 * Closes each sub-listing after reading it.
		 */
		public void copyFrom(DirScanner.DirListing listing) {
			DirScanner.DirectoryListing files = listing.files();
			DirScanner.DirectoryListing dirs = listing.dirs();
			if (files != null) {
				for (Object o : files) {
					addEntry((String) o, false);
				}
				files.close();
			}
			if (dirs != null) {
				for (Object o : dirs) {
					addEntry((String) o, true);
				}
				dirs.close();
			}
		}
		
		@Override
		public DirScanner.DirectoryListing files() {
			// Names are stored swapped, since addEntry puts directories in files and files in
			// dirs; files() and dirs() swap them back and share the list instead of copying it.
			return new PathList(null, dirs);
		}
		
		@Override
		public DirScanner.DirectoryListing dirs() {
			return new PathList(files, null);
		}
		
		@Override
		public void close() {
			release();
		}
		
		public void addEntry(String name, boolean dir) {
			if (dir)
				files.add(name);
			else
				dirs.add(name);
		}
		
		/**
		 * Removes rejected names in place and returns this same object.
		 */
		public CachedDirResult filterEntries(String dir, INameFilter filter) {
			if (filter != null) {
				List remove = new ArrayList();
				for (Object o : dirs) {
					String s = (String) o;
					if (!filter.accept(dir, s)) {
						remove.add(s);
					}
				}
				if (!remove.isEmpty()) {
					dirs.removeAll(remove);
				}
				remove.clear();
				for (Object o : files) {
					String s = (String) o;
					if (!filter.accept(dir, s)) {
						remove.add(s);
					}
				}
				if (!remove.isEmpty()) {
					files.removeAll(remove);
				}
				return this;
			}
			return this;
		}
	}
	
	
	
	static class PathList implements DirScanner.DirectoryListing {

		public PathList() {
			files = new ArrayList();
			dirs = new ArrayList();
		}
		
		/**
		 * 复制列表内容, 用于缓存管理
		 */
		public PathList(PathList copy) {
			files = new ArrayList(copy.files);
			dirs = new ArrayList(copy.dirs);
		}
		
		public PathList(List files, List dirs) {
			this.files = files == null ? new ArrayList() : files;
			this.dirs = dirs == null ? new ArrayList() : dirs;
		}
		
		public List files = null;

		public List dirs = null;
		
		@Override
		public String get(int i) {
			// Indexes the files list first, then dirs: with 3 files, index 4 reads dirs.get(1).
			return files.size() <= i ? (String) dirs.get(i - files.size()) : (String) files.get(i);
		}
		
		@Override
		public Iterator iterator() {
			return new PathIterator(this);
		}
		
		@Override
		public int size() {
			return files.size() + dirs.size();
		}
		
		/**
		 * @param i 索引
		 * @param name 条目值
		 */
		@Override
		public void set(int i, String name) {
			if (files.size() <= i) {
				dirs.set(i - files.size(), name);
			} else {
				files.set(i, name);
			}
		}
		
		@Override
		public void truncate(int size) {
			if (files.size() <= size) {
				// With 3 files, truncate(5) keeps all files and the first 2 dirs as a subList
				// view.
				dirs = dirs.subList(0, size - files.size());
			} else {
				files = files.subList(0, size);
				dirs.clear();
			}
		}
		
		@Override
		public void close() {
			// Only drops references; release below also empties the lists, which anyone else
			// holding them will see.
			files = null;
			dirs = null;
		}
		
		public void release() {
			files.clear();
			files = null;
			dirs.clear();
			dirs = null;
		}
	}
	
	static int computeMaxSize() {
		if (maxSize == -1) {
			ActivityManager am = (ActivityManager) MoSecurityApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			int classSize = am.getMemoryClass();
			// Example: memory class 64 MB with 20 MB used leaves 44, minus 3 is 41, times 20 is
			// 820, capped to 500; under 8 MB free gives 0.
			int usedSize = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024);
			classSize = classSize - usedSize; 
			if (classSize >= 8) {
				classSize -= 3;
				maxSize = classSize * 20;
				if (maxSize > 500)
					maxSize = 500;
			} else {
				maxSize = 0;
			}
		}
		return maxSize;
	}
}
