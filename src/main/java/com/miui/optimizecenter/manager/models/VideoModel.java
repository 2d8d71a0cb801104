/*
 * Video leaf that adds a duration and a playable flag and reports a generic video MIME type
 * instead of the base wildcard.
 */
package com.miui.optimizecenter.manager.models;

public final class VideoModel extends BaseAppUselessModel {
    private long duration;
    private boolean playable;

    public final long getDuration() {
        return this.duration;
    }

    public final boolean isPlayable() {
        return this.playable;
    }

    public final void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMimeType() {
        return "video/*";
    }
}
