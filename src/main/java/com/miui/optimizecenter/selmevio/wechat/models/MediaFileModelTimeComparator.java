/*
 * Orders media files by last-modified time, oldest first.
 */
package com.miui.optimizecenter.selmevio.wechat.models;

import java.util.Comparator;

public class MediaFileModelTimeComparator implements Comparator<MediaFileModel> {

    @Override
    public int compare(MediaFileModel lhs, MediaFileModel rhs) {
        final long dif = lhs.getmLastModifyTime() - rhs.getmLastModifyTime();
        // Returns the sign of the difference rather than casting it to int, which would drop the
        // high bits; for example, 2000 against 1000 gives 1.
        if (dif > 0) {
            return 1;
        } else if (dif == 0) {
            return 0;
        } else {
            return -1;
        }
    }
}
