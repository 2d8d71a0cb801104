/*
 * Decides whether a path under external storage belongs to a known cache location, using two
 * tables from a shared database. isPathCached first cuts the storage root from the path. It then
 * tries the cache1 path values through matchesCacheTable, and falls back to cache2 rows that pair
 * a directory prefix with a regular expression for the rest of the path. The cache2 rows, the
 * compiled patterns and the storage root sit behind soft references and are rebuilt on demand once
 * cleared. Rows whose ids FilterManager has a rule for are ignored in both phases.
 */
package com.alterel.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.alterel.filter.FilterManager;
import com.alterel.sysutil.NativeUtilLoader;
import com.alterel.util.DbUtils;
import com.alterel.util.DbUtils.DbCursor;
import com.alterel.util.IProgressCtrl;
import com.alterel.util.PathUtils;
import com.drarivik.cleaner.update.PrimaryHolder;
import com.drarivik.cleaner.update.SharedHolder;
import com.ixvatra.security.update.PathHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CacheMatcher {
	private static CacheMatcher instance = new CacheMatcher();

	/**
	 * Guards the cache2 load in loadEntries; the pattern cache and the storage root are guarded by
	 * the instance monitor instead, through the synchronized getters.
	 */
	private Object lock = new Object();
	/**
	 * Array of Map.Entry objects, each mapping a cache2 filepath to the list of its subpath
	 * expressions; loadEntries rebuilds it once the collector has cleared it.
	 */
	private SoftReference entries = null;
	private SoftReference patternCache = null;
	private SoftReference externalDir = null;

	private CacheMatcher() {}

	public static CacheMatcher getInstance() {
		return instance;
	}

	/**
	 * Returns the normalized external storage root, computing it again only when the soft
	 * reference is missing or cleared. The value is read back through the reference, which could
	 * be cleared in between, so callers still test for null.
	 */
	private synchronized String getExternalDir() {
		if(externalDir != null) {
			String dir = (String)(externalDir.get());
			if(dir != null) {
				return dir;
			}
		}

		String dir = Environment.getExternalStorageDirectory().toString();
		dir = PathHelper.normalizeDir(dir);
		externalDir = new SoftReference(dir);
		return (String)(externalDir.get());
	}

	/**
	 * Returns the shared PatternCache, or a fresh, empty one once the previous one has been
	 * reclaimed, so compiled patterns can be lost between calls and are compiled again on demand.
	 */
	private synchronized PatternCache getPatternCache() {
		if(patternCache != null) {
			PatternCache cache = (PatternCache)patternCache.get();
			if(cache != null) {
				return cache;
			}
		}

		patternCache = new SoftReference(new PatternCache());
		return (PatternCache)patternCache.get();
	}

	/**
	 * Memoizes compiled regular expressions by their source string. An empty source, or one that
	 * fails to compile, yields null, which callers treat as a pattern to skip.
	 */
	private class PatternCache {
		private Map patterns = new HashMap();

		public synchronized Pattern compile(String s) {
			if(TextUtils.isEmpty(s)) {
				return null;
			}
			Pattern p = null;
			if( !patterns.isEmpty()) {
				p = (Pattern)(patterns.get(s));
				if(p != null) {
					return p;
				}
			}
			try {
				p = Pattern.compile(s);
			}catch(PatternSyntaxException e) {}
			patterns.put(s, p);

			return p;
		}
	}

	/**
	 * Loads every cache2 row once and groups the subpaths by filepath, so each directory prefix is
	 * tested once for all of its expressions. Returns null when the native library, the holder,
	 * the database or the query is unavailable, or when no row survives filtering.
	 */
	private Object[] loadEntries() {
		synchronized(lock) {
			if(entries != null) {
				Object[] arr = (Object[])(entries.get());
				if(arr != null) {
					return arr;
				}
			}

			if( !NativeUtilLoader.loadNativeLib(false)) {
				return null;
			}

			SharedHolder holder = PrimaryHolder.releaseResource();
			if(holder == null) {
				return null;
			}
			// Every exit after a successful acquire passes through the finally block below, which
			// hands the database back to the holder.
			DbUtils db = holder.acquire();
			if(db == null) {
				return null;
			}

			DbCursor cursor = null;
			try {
				StringBuilder sql = new StringBuilder(" SELECT ");
				sql.append("filepath").append(", ")
				.append("subpath").append(", ")
				.append("_id")
				.append(" FROM ").append("cache2");
				cursor = db.query(sql.toString().trim());
				if(cursor == null) {
					return null;
				}
				Map map = new HashMap();
				String path = null;
				String subpath = null;
				// The cursor methods report success with 1. Inside this do-while, continue jumps
				// to the next() test, so skipped rows still advance the cursor.
				if(1 == cursor.first()) {
					do {
						path = cursor.getString(0);
						subpath = cursor.getString(1);
						if(TextUtils.isEmpty(path) || TextUtils.isEmpty(subpath)) {
							continue;
						}
						String _id = cursor.getString(2);
						if(FilterManager.getInstance().containsRule("cache2", _id)) {
							continue;
						}
						List list = (List)(map.get(path));
						if(list != null) {
							list.add(subpath);
						}else {
							list = new ArrayList();
							list.add(subpath);
							map.put(path, list);
						}
					}while(1 == cursor.next());
				}

				// An empty map leaves no cached array, so the next call queries the table again.
				if( !map.isEmpty()) {
					Set entrySet = map.entrySet();
					if(entrySet != null) {
						Object[] arr = entrySet.toArray();
						entries = new SoftReference(arr);
					}
				}
				if(entries != null) {
					return (Object[])(entries.get());
				}
			}finally {
				if(cursor != null) {cursor.close();}
				holder.release(db);
			}
			return null;
		}
	}

	/**
	 * Returns true only when the path lies under external storage and matches either phase. A stop
	 * request from ctrl at any checkpoint makes it return false rather than a partial answer.
	 */
	public boolean isPathCached(String path, IProgressCtrl ctrl) {
		if(TextUtils.isEmpty(path)) {
			return false;
		}
		String dir = getExternalDir();
		if(dir == null) {
			return false;
		}
		if( !path.startsWith(dir)) {
			return false;
		}
		if(ctrl != null && ctrl.isStop()) {
			return false;
		}

		// Keeps the last character of the root: with the root "/sdcard/", the path
		// "/sdcard/foo/bar" becomes the key "/foo/bar".
		String key = path.substring(dir.length() - 1);
		if(matchesCacheTable(key, ctrl)) {
			return true;
		}
		if(ctrl != null && ctrl.isStop()) {
			return false;
		}

		Object[] entries = loadEntries();
		if(entries != null && entries.length > 0) {
			boolean isStop = false;
			for(Object entry : entries) {
				if(ctrl != null && ctrl.isStop()) {
					isStop = true;
					break;
				}
				Map.Entry e = (Map.Entry)entry;
				// The entry's filepath must be a prefix of the key, and the rest of the key, the
				// remnant, must be non-empty to be tested against that entry's expressions.
				if(e != null && key.startsWith((String)(e.getKey()))) {
					String remnant = key.substring(((String)(e.getKey())).length());
					if( !TextUtils.isEmpty(remnant)) {
						List list = (List)(e.getValue());
						if(list != null) {
							Iterator iter = list.iterator();
							while(iter.hasNext()) {
								if(ctrl != null && ctrl.isStop()) {
									return false;
								}
								PatternCache cache = getPatternCache();
								if(cache == null) {
									continue;
								}
								String subpath = (String)(iter.next());
								Pattern pattern = cache.compile(subpath);
								if(pattern == null) {
									continue;
								}
								synchronized(pattern) {
									Matcher matcher = pattern.matcher(remnant);
									// find scans from index 0 and returns the leftmost match, so
									// start() is 0 exactly when some match begins the remnant.
									// That match must then cover the whole remnant or stop just
									// before a separator. With the subpath "cache", the remnant
									// "cache/x" matches, while "cachefile" moves on to the next
									// subpath.
									if(matcher != null && matcher.find() && matcher.start() == 0) {
										int endIndex = matcher.end();
										if(endIndex < remnant.length()) {
											char ch = remnant.charAt(endIndex);
											if(ch == File.separatorChar) {
												return true;
											}
											continue;
										}
										return true;
									}
								}
							}
						}
					}
				}
			}
			if(isStop) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Looks for a cache1 path value that equals the encoded key, or is a prefix of it followed by
	 * '+'. The SQL LIKE narrows the candidates to values that start with the key's first
	 * '+'-delimited segment, and the exact test is done afterwards in the loop below.
	 */
	private boolean matchesCacheTable(String path, IProgressCtrl ctrl) {
		if(TextUtils.isEmpty(path)) {
			return false;
		}
		if( !NativeUtilLoader.loadNativeLib(false)) {
			return false;
		}
		SharedHolder holder = PrimaryHolder.releaseResource();
		if(holder == null) {
			return false;
		}
		DbUtils db = holder.acquire();
		if(db == null) {
			return false;
		}

		String key = PathUtils.encodePath(path);
		List vals = new ArrayList();
		{
			DbCursor cursor = null;
			try {
				StringBuilder sql = new StringBuilder(" SELECT ");
				sql.append("cache1_t_filepath").append('.').append("val").append(", ")
				.append("cache1").append('.').append("_id")
				.append(" FROM ").append("cache1")
				.append(" LEFT ").append(" JOIN ").append("cache1_t_filepath").append(" ON ")
				.append("cache1").append('.').append("filepath")
				.append('=').append("cache1_t_filepath").append('.').append("_id")
				.append(" WHERE ").append("cache1_t_filepath").append('.').append("val")
				.append(" LIKE ").append('?');
				cursor = db.query(sql.toString().trim());
				if(cursor == null) {
					return false;
				}
				// For the key "a+b+c" the bound pattern is "a%". A value "a+b" then matches
				// because the key goes on with '+', while "a+bc" is not a prefix and fails.
				String wildcard = stripAfterPlus(key);
				cursor.bindString(1, wildcard + "%");
				String val = null;
				if(1 == cursor.first()) {
					boolean isStop = false;
					do {
						if(ctrl != null && ctrl.isStop()) {
							isStop = true;
							break;
						}
						val = cursor.getString(0);
						if(TextUtils.isEmpty(val)) {
							continue;
						}
						String id = cursor.getString(1);
						if(FilterManager.getInstance().containsRule("cache1", id)) {
							continue;
						}
						vals.add(val);
					}while(1 == cursor.next());
					if(isStop) {
						return false;
					}
				}
			}finally {
				if(cursor != null) {cursor.close();}
				// The database goes back to the holder before vals is examined, so the comparison
				// loop below runs without holding it.
				holder.release(db);
			}
		}

		if( !vals.isEmpty()) {
			Iterator iter = vals.iterator();
			while(iter.hasNext()) {
				String value = (String)(iter.next());
				if(ctrl != null && ctrl.isStop()) {
					return false;
				}
				if(key.startsWith(value)) {
					if(value.length() == key.length()) {
						return true;
					}else {
						char ch = key.charAt(value.length());
						if(ch == '+') {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Cuts the key at its first '+' after index 0, so a leading '+' is kept: "+a+b" gives "+a",
	 * and a key with no later '+' is returned whole.
	 */
	private String stripAfterPlus(String key) {
		if(TextUtils.isEmpty(key)) {
			return key;
		}
		int index = key.indexOf("+", 1);
		if(index < 0) {
			return key;
		}
		return key.substring(0, index);
	}
}
