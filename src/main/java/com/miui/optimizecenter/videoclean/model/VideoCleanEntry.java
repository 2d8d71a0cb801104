package com.miui.optimizecenter.videoclean.model;

import androidx.annotation.NonNull;

import com.miui.optimizecenter.manager.models.VideoCleanModel;

public class VideoCleanEntry {
    /**
     * These are not final, so any caller can reassign the type values.
     */
    public static int TYPE_ITEM = 0x01;
    public static int TYPE_HEADER = 0x02;

    /**
     * Pairs a model with a count and a total size. All three are fixed at construction.
     */
    @NonNull
    public final VideoCleanModel info;
    public final int count;
    public final long totalSize;

    public VideoCleanEntry(@NonNull VideoCleanModel info, int count, long totalSize) {
        this.info = info;
        this.count = count;
        this.totalSize = totalSize;
    }
}
