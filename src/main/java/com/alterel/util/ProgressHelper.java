package com.alterel.util;

/**
 * Progress messages of a long engine task.
 */
public class ProgressHelper {
    private ProgressHelper() {
    }

    public interface ProgressListener {
        void onProgress(String msg);
    }
}
