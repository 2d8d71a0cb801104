/*
 * Holds one shared monitor object, which the image deletions in ImageCleanTask lock on.
 */
package com.miui.optimizecenter.similarimage.engine;

public class ImageFileLock {
    public static final Object sImageFileLock = new Object();
}
