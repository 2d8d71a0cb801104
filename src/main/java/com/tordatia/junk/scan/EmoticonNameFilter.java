/*
 * Name filter that accepts only regular files whose normalized name begins with one fixed
 * package-style prefix. Directories with that prefix and every other name are rejected, and the
 * stop check and per-file callback do nothing.
 */
package com.tordatia.junk.scan;

import android.text.TextUtils;

import com.tordatia.junk.util.PathUtil;
import com.tordatia.util.INameFilter;

class EmoticonNameFilter implements INameFilter {

    /**
     * Creates a new instance of EmoticonNameFilter
     */
    EmoticonNameFilter(FileScanTask filescan) {
        scanParent = filescan;
    }


    final FileScanTask scanParent;

    @Override
    public boolean accept(String basedir, String name, boolean isdir) {
        boolean accepted = false;
        // Empty or null names are rejected before normalizing.
        if (TextUtils.isEmpty(name))
            return accepted;


        String tmpname = PathUtil.normalize(name);
        if (tmpname.startsWith("com.tencent.xin.emoticon.")) {
            return !isdir;
        }

        return accepted;
    }

    @Override
    public boolean isStopped() {
        return false;
    }

    @Override
    public void onFile(String base, long contactid, long noteid) {
        //empty
    }
}
