/*
 * Integer codes for the four cleanable image categories, used by ImageDataManager.isEmpty and by
 * the clean dialog's analytics labels.
 */
package com.miui.optimizecenter.similarimage;

public class ClusterImageType {
    public final static String KEY_CLUSTER_IMAGE_TYPE = "cluster_image_type";

    public static final int IMAGE_SIMILAR = 1;
    public static final int IMAGE_BRIGHTNESS_ABNORMAL = 2;
    public static final int IMAGE_TEDIOUT = 3;
    public static final int IMAGE_SCREENSHOT = 4;
}
