/*
 * Holds a cleanable item: a path, a set of file paths, a size, a checked flag and an id. The file
 * set is a HashSet, so duplicate paths collapse into one. getFileList returns the live set. clear
 * deletes each listed file through AndroidUtils and throws for group models.
 */
package com.miui.optimizecenter.manager.models;

import android.content.Context;

import com.miui.optimizecenter.util.AndroidUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseModel {

    private String path;
    private Set<String> fileList = new HashSet<String>();
    private long size;
    private boolean isChecked;
    /**
     * Static and shared by all instances, so ids start at 0 and go up in construction order, which
     * makes them unique across models.
     */
    private static AtomicInteger sIdAtomicInteger = new AtomicInteger();
    private int id;

    public BaseModel() {
        id = sIdAtomicInteger.getAndIncrement();
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void addFiles(String... files) {
        for (String file : files) {
            fileList.add(file);
        }
    }

    /**
     * This is the internal set, not a copy, so changes made through it change the model.
     */
    public Set<String> getFileList() {
        return fileList;
    }

    public void addFiles(Collection<String> files) {
        fileList.addAll(files);
    }

    public void removeFiles(String... files) {
        for (String file : files) {
            fileList.remove(file);
        }
    }

    public void removeFiles(Collection<String> files) {
        fileList.removeAll(files);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isCheck) {
        isChecked = isCheck;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void clear(Context context) {
        // A BaseGroupModel gets an IllegalStateException instead of any deletion.
        if (this instanceof BaseGroupModel) {
            throw new IllegalStateException("do not call this method from " + getClass());
        }
        for (String file : fileList) {
            AndroidUtils.deleteFile(file);
        }
    }
}
