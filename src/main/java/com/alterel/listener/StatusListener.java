/*
 * Callbacks for progress, completion, and a result with an integer code.
 */
package com.alterel.listener;

public interface StatusListener {
    void onProgress(int progress);

    void onFinish();

    void onResult(Object result, int code);
}
