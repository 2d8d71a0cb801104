/*
 * Orders media files by last-modified time, ascending unless the descending flag is set, and
 * places a null entry before a non-null one; two nulls compare equal.
 */
package com.miui.optimizecenter.selmevio.media;

import com.miui.optimizecenter.appcleaner.models.MediaFileModel;

import java.util.Comparator;

public class ModifyTimeComparator implements Comparator<MediaFileModel> {
    private boolean isDesc = false;

    public ModifyTimeComparator(boolean isDesc) {
        this.isDesc = isDesc;
    }

    public int compare(MediaFileModel left, MediaFileModel right) {
        if (left != null && right != null) {
            long diff = this.isDesc ? right.getLastModify() - left.getLastModify() : left.getLastModify() - right.getLastModify();
            // The long difference is reduced to its sign instead of being cast to int, so a gap
            // between timestamps wider than the int range cannot wrap around and flip the order.
            return diff > 0L ? 1 : (diff == 0L ? 0 : -1);
        } else if (left != null && right == null) {
            return 1;
        } else {
            return left == null && right != null ? -1 : 0;
        }
    }
}
