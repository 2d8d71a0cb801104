/*
 * Untyped key-value cache contract that BitmapCache implements for string keys and bitmap values.
 */
package com.alterel.func.cache;

import java.util.Collection;

public interface MemoryCache {
	/** 根据一个key，存入一个缓存 */
	public boolean put(Object key, Object value);

	/** 根据一个key，获取一个缓存。有可能获取不到。*/
	public Object get(Object key);

	/** 根据一个key，删除一个缓存 */
	public void remove(Object key);

	/** 返回当前缓存中所有的key */
	public Collection keys();

	/** 清空缓存 */
	public void clear();
}
