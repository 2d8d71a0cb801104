/*
 * Orders video models with watched ones before unwatched ones, then by last-modified time
 * ascending, so older videos lead within each group.
 */
package com.miui.optimizecenter.selmevio.sort;

import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.model.VideoModel;

import java.util.Comparator;

public class DirectoryFirstComparator implements Comparator<CleanModel> {
    public DirectoryFirstComparator() {
    }

    public int compare(CleanModel left, CleanModel right) {
        // Both arguments must be VideoModel instances, or the casts throw ClassCastException.
        VideoModel leftVideo = (VideoModel)left;
        VideoModel rightVideo = (VideoModel)right;
        long leftModify = left.getLastModify();
        long rightModify = right.getLastModify();
        boolean leftWatched = leftVideo.isWatched();
        if (leftWatched != rightVideo.isWatched()) {
            return leftWatched ? -1 : 1;
        } else if (leftModify < rightModify) {
            return -1;
        } else {
            return leftModify > rightModify ? 1 : 0;
        }
    }
}
