/*
 * Orders video models so camera videos come before all other videos, and larger sizes come first
 * within each group; models with the same camera flag and size compare as zero.
 */
package com.miui.optimizecenter.selmevio;

import com.miui.optimizecenter.manager.uselessmodel.VideoModel;

import java.util.Comparator;

public class VideoComparator implements Comparator<VideoModel> {
    @Override
    public int compare(VideoModel lhs, VideoModel rhs) {
        boolean lIsCamera = lhs.isCamera();
        boolean rIsCamera = rhs.isCamera();
        long lTotalSize = lhs.getSize();
        long rTotalSize = rhs.getSize();
        if (lIsCamera != rIsCamera) {
            return lIsCamera ? -1 : 1;
        }
        return lTotalSize > rTotalSize ? -1 : ((lTotalSize < rTotalSize) ? 1 : 0);
    }
}
