/*
 * Cleanup item for videos that adds a long value named mDataTaken and a camera flag, both plain
 * stored fields.
 */
package com.miui.optimizecenter.manager.uselessmodel;

public class VideoModel extends AbsUselessModel {
    private long mDataTaken;
    private boolean mIsCamera;

    public long getDataTaken() {
        return mDataTaken;
    }

    public void setDataTaken(long mDataTaken) {
        this.mDataTaken = mDataTaken;
    }

    public boolean isCamera() {
        return mIsCamera;
    }

    public void setIsCamera(boolean isCamera) {
        mIsCamera = isCamera;
    }
}
