/*
 * LRU store that weighs each bitmap as row bytes times height, so maxSize is in bytes: 400 row
 * bytes by 100 rows counts 40000.
 */
package com.alterel.func.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLru extends LruCache{
	final BitmapCache owner;

	BitmapLru(BitmapCache owner,int maxSize) {
		super(maxSize);
		this.owner = owner;
	}
	@Override
	protected int sizeOf(Object key, Object value) {
		return sizeOfBitmap((String)key,(Bitmap)value);
	}
	
	protected int sizeOfBitmap(String key,Bitmap value) {
		return (value == null) ? 0 : value.getRowBytes() * value.getHeight();
	}
}
