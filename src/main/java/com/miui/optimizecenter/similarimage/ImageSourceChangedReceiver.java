/*
 * Receives similar-image broadcasts and forwards them to one registered ChangedListener. Result
 * updates, scan start and scan finish each map to one listener method. Broadcasts that arrive
 * before setListener, or that carry any other action, are dropped.
 */
package com.miui.optimizecenter.similarimage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ImageSourceChangedReceiver extends BroadcastReceiver {

    public static final String SIMILAR_IMAGE_CHANGED_ACTION = "com.miui.optimizecenter.similarimage.ImageSourceChangedReceiver.RESULT_UPDATE";
    public static final String SIMILAR_IMAGE_SCAN_START_ACTION = "com.miui.optimizecenter.similarimage.ImageSourceChangedReceiver.SCAN_START";
    public static final String SIMILAR_IMAGE_SCAN_FINISHED_ACTION = "com.miui.optimizecenter.similarimage.ImageSourceChangedReceiver.SCAN_FINISHED";

    private ChangedListener mListener;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SIMILAR_IMAGE_CHANGED_ACTION)) {
            if (mListener != null) {
                mListener.onImageChanged();
            }
        } else if (intent.getAction().equals(SIMILAR_IMAGE_SCAN_START_ACTION)){
            if (mListener != null) {
                mListener.onScanStart();
            }
                
        } else if (intent.getAction().equals(SIMILAR_IMAGE_SCAN_FINISHED_ACTION)){
            if (mListener != null) {
                mListener.onScanFinished();
            }
        }
    }

    /**
     * Replaces any earlier listener, and passing null stops forwarding.
     */
    public void setListener(ChangedListener listener) {
        this.mListener = listener;
    }

    public interface ChangedListener {
        void onImageChanged();
        void onScanStart();
        void onScanFinished();
    }
}
