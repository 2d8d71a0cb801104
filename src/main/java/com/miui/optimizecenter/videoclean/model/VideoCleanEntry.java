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
     * Pairs a model with its event type and the time of the event. All three are fixed at construction.
     */
    @NonNull
    public final VideoCleanModel info;
    public final int type;
    public final long time;

    public VideoCleanEntry(@NonNull VideoCleanModel info, int type, long time) {
        this.info = info;
        this.type = type;
        this.time = time;
    }
}
