/*
 * One scanned image: file path, size, time, thumbnail and other paths, type, check state, and a
 * link to its group. Each instance takes the next id from a counter shared across the class unless
 * setId overrides it. Equality is by path and size, so two objects for the same file match in list
 * lookups.
 */
package com.miui.optimizecenter.similarimage.data;

import java.util.concurrent.atomic.AtomicInteger;

public class ImageModel{
    /**
     * Values for imageType. This class only stores them and does not act on them.
     */
    public static final int IMAGE_BRIGHTNESS_ABNORMAL = 2;
    public static final int IMAGE_SCREENSHOT = 4;
    public static final int IMAGE_SIMILAR = 1;
    public static final int IMAGE_TEDIOUT = 3;
    /**
     * Shared across threads through getAndIncrement, so each new instance gets a distinct id.
     */
    private static AtomicInteger sIdAtomicInteger = new AtomicInteger();
    private ImageGroupModel parent;
    private int id;
    private boolean isChecked;
    public int imageType;
    private String location;
    private String mFilePath;
    private long mFileSize = 0L;
    private long mLastModified = 0L;
    private String mSiftFilePath;
    private String mThumbnailFilePath;

    public ImageModel() {
        this.id = sIdAtomicInteger.getAndIncrement();
    }

    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Compares size first, then path. The id, check state and parent are not part of equality.
     */
    public boolean equals(Object object) {
        if (object == null) return false;
        if (object == this) return true;
        if (!(object instanceof ImageModel)) return false;
        ImageModel other = (ImageModel) object;
        if (other.getSize() == getSize() && other.getPath().equals(getPath())) {
            return true;
        }
        return false;
    }

    public int getId() {
        return this.id;
    }

    public int getImageType() {
        return this.imageType;
    }

    public long getLastModified() {
        return this.mLastModified;
    }

    public String getLocation() {
        return this.location;
    }

    public ImageGroupModel getParent() {
        return this.parent;
    }

    public String getPath() {
        return this.mFilePath;
    }

    public String getSiftFilePath() {
        return this.mSiftFilePath;
    }

    public long getSize() {
        return this.mFileSize;
    }

    public String getThumbnailFilePath() {
        return this.mThumbnailFilePath;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    /**
     * Removes from the parent by path and size, so the parent drops its first equal child. The
     * parent field is left set.
     */
    public void removeFromParent() {
        if (this.parent != null) {
            this.parent.removeChild(this);
        }
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setLastModified(long lastModified) {
        this.mLastModified = lastModified;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setParent(ImageGroupModel parent) {
        this.parent = parent;
    }

    public void setPath(String path) {
        this.mFilePath = path;
    }

    public void setSiftFilePath(String siftFilePath) {
        this.mSiftFilePath = siftFilePath;
    }

    public void setSize(long size) {
        this.mFileSize = size;
    }

    public void setThumbnailFilePath(String thumbnailFilePath) {
        this.mThumbnailFilePath = thumbnailFilePath;
    }
}
