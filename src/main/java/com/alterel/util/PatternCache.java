/*
 * Caches compiled regex Patterns in a two-level map, first by expression and then by flag value,
 * and compiles each pair only once found missing.
 */
package com.alterel.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 正则表达式缓冲
 */
public class PatternCache {
	
	Map cache;
	
	public PatternCache() {
		cache = new HashMap();
	}

	public Pattern getPattern(String regex) {
		return getPattern(regex, 0);
	}

	public Pattern getPattern(String regex, int options) {
		// Lookup and insert take the lock separately, so two threads missing together may both
		// compile; the later put replaces the earlier.
		Pattern p = findCached(regex, options);
		if (p == null) {
			p = Pattern.compile(regex, options);
			putCached(regex, options, p);
		}
		return p;
	}

	private Pattern findCached(String regex, int options) {
		synchronized (this) {
			if (cache.containsKey(regex)) {
				Map o = (Map) cache.get(regex);
				if (o != null)
					return (Pattern) o.get(options);
				else
					return null;
			}
		}
		return null;
	}
	
	private void putCached(String regex, int options, Pattern p) {
		if (p != null) {
			synchronized (this) {
				Map o = (Map) cache.get(regex);
				if (o == null) {
					o = new HashMap();
					cache.put(regex, o);
				}
				// The int flags are autoboxed to Integer, matching the boxed key used by the
				// lookup in findCached.
				o.put(options, p);
			}
		}
	}
}
