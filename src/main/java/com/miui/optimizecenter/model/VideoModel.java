package com.miui.optimizecenter.model;

/**
 * A video entry with a duration and a watched flag.
 */
public class VideoModel extends CleanModel {
    private long duration;
    private boolean watched;

    public long getDuration() {
        return this.duration;
    }

    public boolean isWatched() {
        return this.watched;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    @Override
    public String getMimeType() {
        return "video/*";
    }
}
