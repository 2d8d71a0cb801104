/*
 * Cleanup item for large files that adds a cache flag and a source string. MIN_SIZE is 10 * 1024 *
 * 1024 = 10,485,760 bytes, computed in int arithmetic, which fits.
 */
package com.miui.optimizecenter.manager.uselessmodel;

import java.io.Serializable;

public class LargeFileModel extends AbsUselessModel implements Serializable {
    private static final long serialVersionUID = -4413904860178295142L;
    private boolean mIsCache;
    private String mFrom;
    public static final long MIN_SIZE = 10 * 1024 * 1024;

    public boolean isCahce() {
        return mIsCache;
    }

    public void setIsCache(boolean cache) {
        mIsCache = cache;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }
}
