/*
 * Name filter that skips any entry whose last path component starts with "com.". It does not
 * recurse and does nothing per entry.
 */
package com.tordatia.junk.scan;

import com.tordatia.junk.util.PathUtils;
import com.tordatia.util.INameFilter;

class SkipComPackageFilter implements INameFilter {
    final SdCardScanTask owner;
    
    SkipComPackageFilter(SdCardScanTask owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean shouldSkip(String rootPath, String path, boolean isFile) {
        // Only the final name is tested, so a path like a/com.x/b is not skipped because of its
        // parent.
        String prefix = "com.";
        return PathUtils.getFileName(path).startsWith(prefix);
    }
    
    @Override
    public boolean isRecursive() {
        return false;
    }

    @Override
    public void onEntry(String path, long filesCount, long folderCount) {
    }
}
