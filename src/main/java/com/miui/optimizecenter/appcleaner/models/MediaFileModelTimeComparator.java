/*
 * Orders media file models newest first by comparing their last-modified values, and places null
 * entries ahead of non-null ones.
 */
package com.miui.optimizecenter.appcleaner.models;

import java.util.Comparator;

public class MediaFileModelTimeComparator implements Comparator<MediaFileModel> {
    @Override
    public int compare(MediaFileModel mediaFileModel, MediaFileModel anotherMediaFileModel) {
        if (mediaFileModel == null || anotherMediaFileModel == null) {
            if (mediaFileModel != null && anotherMediaFileModel == null) {
                return 1;
            }
            // Reached with at least one null: both null gives 0, and a null first argument against
            // a non-null one gives -1, so nulls sort to the front.
            if (mediaFileModel != null || anotherMediaFileModel == null) {
                return 0;
            }
            return -1;
        } else if (mediaFileModel.getLastModify() - anotherMediaFileModel.getLastModify() > 0) {
            return -1;
        } else {
            if (mediaFileModel.getLastModify() - anotherMediaFileModel.getLastModify() == 0) {
                return 0;
            }
            return 1;
        }
    }
}
