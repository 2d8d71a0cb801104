/*
 * Walks a DirCache.PathList by position through getName, so it yields every file name before any
 * directory name. next returns Object because the Iterator is raw; nextPath gives a String.
 * Removal is unsupported, and the list must not be released while iterating.
 */
package com.tordatia.util;

import java.util.Iterator;

class PathIterator implements Iterator {
    final DirCache.PathList paths;
    private int index;

    PathIterator(DirCache.PathList paths) {
        this.paths = paths;
        this.index = 0;
    }

    @Override
    public boolean hasNext() {
        return index < paths.size();
    }

    @Override
    public Object next() {
        return nextPath();
    }

    public String nextPath() {
        return paths.getName(index++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
