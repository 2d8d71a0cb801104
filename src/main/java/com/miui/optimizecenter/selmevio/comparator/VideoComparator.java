/*
 * Sorts video entries so that camera videos come before all others, with larger files first within
 * each group. Both arguments must be VideoModel instances.
 */
package com.miui.optimizecenter.selmevio.comparator;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import com.miui.optimizecenter.manager.models.VideoModel;

import java.util.Comparator;

public class VideoComparator implements Comparator<BaseAppUselessModel>{

    public VideoComparator() {
    }

    @Override
    public int compare(BaseAppUselessModel lhs, BaseAppUselessModel rhs) {
        VideoModel LVideoModel = (VideoModel)lhs;
        VideoModel RVideoModel = (VideoModel)rhs;

        long lTotalSize = lhs.getSize();
        long rTotalSize = rhs.getSize();
        boolean lIsCamera = LVideoModel.isCamera();
        boolean rIsCamera = RVideoModel.isCamera();
        // Camera status decides first, so a 1 MB camera video sorts ahead of a 2 GB non-camera
        // one.
        if (lIsCamera != rIsCamera) {
            return lIsCamera ? -1 : 1;
        } else {
            return lTotalSize > rTotalSize ? -1 : (lTotalSize < rTotalSize ? 1 : 0);
        }
    }
}
