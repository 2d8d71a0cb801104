package com.miui.optimizecenter.similarimage.data;

/**
 * Process-wide holder for the last image count and total size; both read zero until first set.
 */
public class ImageDataManager {

    private int imageCount;
    private long imageSize;
    private static ImageDataManager sInstance;

    private ImageDataManager() {

    }

    public static ImageDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageDataManager();
        }
        return sInstance;
    }

    public int getTotalImageCount() {
        return imageCount;
    }

    public long getTotalImageSize() {
        return imageSize;
    }

    /**
     * Both values are set together, so count and size come from the same query.
     */
    public void setCountAndSize(int count, long size) {
        this.imageCount = count;
        this.imageSize = size;
    }
}
