package com.miui.optimizecenter.similarimage.engine.clean;

import com.miui.optimizecenter.similarimage.data.ImageModel;

/**
 * Progress of an ImageCleanTask: its start, each image deleted, its end.
 */
public interface ImageCleanListener {
    void onCleanStart();

    void onItemCleaned(ImageModel item);

    void onCleanFinished();
}
