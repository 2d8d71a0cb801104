/*
 * Video entry for cleaning that adds a duration and an integer state, plus copy, equality and
 * string forms. copy builds a new instance with the same field values and parent reference. equals
 * compares only package name, state and size.
 */
package com.miui.optimizecenter.manager.models;

import android.text.TextUtils;

public class VideoCleanModel extends BaseAppUselessModel {
    private long duration;
    private int state;

    /**
     * The copy gets a fresh id from the base constructor. Its parent link points to the original's
     * group, but the group's child list is not changed.
     */
    public VideoCleanModel copy() {
        VideoCleanModel videoCleanModel = new VideoCleanModel();
        videoCleanModel.setState(getState());
        videoCleanModel.setDuration(this.duration);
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
        // Both file lists are shared with the original, so a path added to either object or
        // recorded as deleted shows in both.
        videoCleanModel.fileList = this.fileList;
        videoCleanModel.deletedFileList = this.deletedFileList;
        return videoCleanModel;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getState() {
        return this.state;
    }

    public void setDuration(long duration2) {
        this.duration = duration2;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VideoCleanModel that = (VideoCleanModel) o;
        // TextUtils.equals treats two null package names as equal. For example, two entries with
        // null packages, state 1 and size 500 are equal even when their paths differ.
        if (!TextUtils.equals(getPackageName(), that.getPackageName())) {
            return false;
        }
        if (this.state != that.state) {
            return false;
        }
        return this.size == that.size;
    }

    public String toString() {
        return "VideoCleanModel{state=" + this.state + ", size=" + this.size + ", fileList=" + this.fileList
                + ", deletedFileList=" + this.deletedFileList + "}";
    }
}
