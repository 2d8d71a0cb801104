/*
 * Memory cache of bitmaps keyed by string and bounded by total pixel bytes through BitmapLru. The
 * generic MemoryCache methods cast their arguments and delegate to the synchronized typed methods.
 * Removing an entry also recycles its bitmap.
 */
package com.alterel.func.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Collection;

public class BitmapCache implements MemoryCache {
	public static final String TAG = BitmapCache.class.getSimpleName();


	private LruCache cache;

	@Override
	public void remove(Object key) {
		recycleBitmap((String)key);
	}

	@Override
	public boolean put(Object key, Object value) {
		return putBitmap((String)key, (Bitmap)value);
	}

	@Override
	public Object get(Object key) {
		return getBitmap((String)key);
	}

	public BitmapCache(int maxSize) {
		cache = new BitmapLru(BitmapCache.this, maxSize);
	}

	/** 根据一个key，存入一个缓存 */
	public synchronized boolean putBitmap(String key, Bitmap value) {
		cache.put(key, value);
		return true;
	}

	/** 根据一个key，获取一个缓存。有可能获取不到。*/
	public synchronized Bitmap getBitmap(String key) {
		Bitmap bitmap = (Bitmap)cache.get(key);
		// A recycled bitmap can't be drawn, so it counts as a miss even while it still occupies a
		// slot.
		if(bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		return bitmap;
	}

	/** 根据一个key，删除一个缓存 */
	public synchronized void recycleBitmap(String key) {
		Bitmap bitmap = (Bitmap)cache.remove(key);
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** 
	 * 返回当前缓存中所有的key
	 * 每次都要new出来一个对象，所以请注意不要频繁调用本方法。
	 * */

	@Override
	public Collection keys() {
		return cache.snapshot().keySet();
	}

	/** 清空缓存 */
	@Override
	public void clear() {
		// Eviction here only drops references; unlike recycleBitmap, nothing in this path calls
		// recycle on the removed bitmaps.
		cache.evictAll();
	}

	@Override
	public String toString() {
		if(cache == null) {
			return "Cache is empty";
		} else {
			return cache.toString();
		}
	}
}
