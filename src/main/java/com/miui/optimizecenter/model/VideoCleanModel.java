/*
 * Video scan entry with an integer state and a separate video size. It defines value equality and
 * a copy method that duplicates its fields into a new instance.
 */
package com.miui.optimizecenter.model;

import android.text.TextUtils;

public class VideoCleanModel extends CleanModel {
    private int state;
    private long videoSize;

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public long getVideoSize() {
        return this.videoSize;
    }

    public int getState() {
        return this.state;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so a subclass instance never equals a VideoCleanModel.
        if (obj == null || VideoCleanModel.class != obj.getClass()) {
            return false;
        }
        VideoCleanModel videoCleanModel = (VideoCleanModel) obj;
        // Equality uses only package name, state and size; id, path, videoSize and the file lists
        // are ignored. List operations such as remove or contains therefore treat a copy and its
        // original as the same element.
        if (!TextUtils.equals(getPackageName(), videoCleanModel.getPackageName()) || this.state != videoCleanModel.state || this.size != videoCleanModel.size) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "VideoCleanModel{state=" + this.state + ", size=" + this.size + ", fileList=" + this.fileList + ", deletedFileList=" + this.deletedFileList + '}';
    }

    public void setState(int state) {
        this.state = state;
    }

    public VideoCleanModel copy() {
        VideoCleanModel videoCleanModel = new VideoCleanModel();
        videoCleanModel.setState(getState());
        videoCleanModel.setVideoSize(this.videoSize);
        videoCleanModel.setSize(this.size);
        videoCleanModel.setPackageName(getPackageName());
        videoCleanModel.setPath(getPath());
        videoCleanModel.setIsChecked(this.isChecked);
        videoCleanModel.setScanType(getScanType());
        videoCleanModel.setName(getName());
        videoCleanModel.setIsAdviseDel(isAdviseDel());
        videoCleanModel.setDesc(getDesc());
        videoCleanModel.setParent(getParent());
        videoCleanModel.setLastModify(getLastModify());
        videoCleanModel.setCleanTips(getCleanTips());
        videoCleanModel.setIsSupportWhiteList(isSupportWhiteList());
        videoCleanModel.setAppName(getAppName());
        // The copy shares these two list objects rather than duplicating them, so files added to
        // or deleted through either model show up in both. The copy gets a fresh id from the
        // counter and is not added to the parent's children.
        videoCleanModel.fileList = this.fileList;
        videoCleanModel.deletedFileList = this.deletedFileList;
        return videoCleanModel;
    }
}
