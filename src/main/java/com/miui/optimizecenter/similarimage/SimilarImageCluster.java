/*
 * Wraps a native image-clustering engine loaded from the library "sic_helper", holding one native
 * instance through a handle stored as a long. A caller creates the object, adds images with their
 * feature file path and timestamp, and then asks for clusters limited by a maximum group size.
 * reset clears the instance for reuse, and finalize frees it. If the library failed to load, each
 * call does nothing and cluster returns null.
 */
package com.miui.optimizecenter.similarimage;

import java.io.IOException;

public class SimilarImageCluster {
    private final static boolean DEBUG = true;
    private final static String TAG = "SimilarImageCluster";
    /**
     * Native handle created in init. It is 0 when the library is not loaded or after destroy.
     */
    private long mNativePtr;
    private static boolean nativeCodeLoaded;

    static {
        // A load failure is caught as an Error and leaves nativeCodeLoaded false instead of
        // failing class initialization.
        try {
            System.loadLibrary("sic_helper");
            nativeCodeLoaded = true;
        } catch (Error e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    private native long nativeCreate();

    private native int nativeAddImage(long ptr, String path, String featuresPath, long timeStamp);

    private native Object[] nativeCluster(long ptr, int maxGroupSize);

    private native void nativeReset(long ptr);

    private native void nativeDestroy(long ptr);

    private native void nativeExtractSIFTFeature(long ptr, byte[] data, String featureSavePath);

    private native void nativeExtractSIFTFeature(long ptr, String imgPath, String featureSavePath);

    private void destroy() {
        if (nativeCodeLoaded) {
            nativeDestroy(mNativePtr);
            // Zeroing the handle keeps the freed native instance from being passed back to native
            // code.
            mNativePtr = 0L;
        }
    }

    private void init() {
        if (nativeCodeLoaded) {
            mNativePtr = nativeCreate();
            // A zero handle means the native side could not allocate an instance.
            if (mNativePtr == 0L) {
                throw new RuntimeException("Out of memory");
            }
        }
    }

    public SimilarImageCluster() {
        if (nativeCodeLoaded) {
            init();
        }
    }

    @Override
    protected void finalize() {
        if (nativeCodeLoaded) {
            destroy();
        }
    }

    public static boolean isNativeCodeLoaded() {
        return nativeCodeLoaded;
    }

    public void addImage(String path, String featuresPath, long timeStamp) {
        if (nativeCodeLoaded) {
            nativeAddImage(mNativePtr, path, featuresPath, timeStamp);
        }
    }

    /**
     * Returns null when the library is not loaded, so callers must check before iterating.
     */
    public Object[] cluster(int maxGroupSize) {
        Object[] result = null;
        if (nativeCodeLoaded) {
            result = nativeCluster(mNativePtr, maxGroupSize);
        }
        return result;
    }

    public void reset() {
        if (nativeCodeLoaded) {
            nativeReset(mNativePtr);
        }
    }

    public void extractSIFTFeature(byte[] data, String featureSavePath) throws IOException {
        throw new IOException();
    }

    public void extractSIFTFeature(String imgPath, String featureSavePath) {
        if (nativeCodeLoaded) {
            nativeExtractSIFTFeature(mNativePtr, imgPath, featureSavePath);
        }
    }

}
