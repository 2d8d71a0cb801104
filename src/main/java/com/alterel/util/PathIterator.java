/*
 * Walks a PathList by index across its files part, then its dirs part; remove is not supported.
 */
package com.alterel.util;

import java.util.Iterator;

class PathIterator implements Iterator {

	PathIterator(DirListCache.PathList list) {
		this.list = list;
		this.i = 0;
	}
	
	final DirListCache.PathList list;
	
	private int i;
	
	@Override
	public Object next() {
		return nextPath();
	}

	@Override
	public boolean hasNext() {
		// Size is reread on each call, so truncating the list while iterating shortens the walk.
		return i < list.size();
	}

	public String nextPath() {
		return list.get(i++);
	}
	
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
}
