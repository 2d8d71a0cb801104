/*
 * Describes one media file on disk as an AppModel entry, filling name, absolute path, file list,
 * size, modification time and type from a File, with optional parent and group ids, plus a
 * duration and group position that are set later.
 */
package com.miui.optimizecenter.appcleaner.models;

import android.content.Context;

import com.miui.optimizecenter.model.AppModel;

import java.io.File;

public class MediaFileModel extends AppModel {

    /**
     * Starts at -1 and stays there until setDuration is called, because no constructor here sets
     * it.
     */
    private long duration = -1;
    private int groupPos;
    public int parentId;

    public MediaFileModel() {
    }

    @Override
    public void clear(Context context) {
        super.clear(context);
    }

    public long getDuration() {
        return duration;
    }

    public int getGroupPos() {
        return groupPos;
    }

    public int getParentId() {
        return parentId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setGroupPos(int groupPos) {
        this.groupPos = groupPos;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * File.length() and lastModified() return 0 for a missing file, so such a file is recorded
     * with size and time 0.
     */
    public MediaFileModel(File file, int fileType) {
        setName(file.getName());
        setPath(file.getAbsolutePath());
        addFiles(file.getAbsolutePath());
        setSize(file.length());
        setLastModify(file.lastModified());
        setFileType(fileType);
    }

    public MediaFileModel(File file, int fileType, int parentId) {
        this(file, fileType);
        setParentId(parentId);
    }

    public MediaFileModel(File file, int fileType, int parentId, int groupId) {
        this(file, fileType);
        setParentId(parentId);
        setGroupId(groupId);
    }
}
