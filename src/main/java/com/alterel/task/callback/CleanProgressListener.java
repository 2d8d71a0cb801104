package com.alterel.task.callback;

/**
 * Progress of an SMS or call-log delete run: onStart with the number of entries to delete,
 * onProgress for each conversation, number or message (its key and entry count), onFinish at the end.
 */
public interface CleanProgressListener {
    void onStart(int total);

    void onProgress(Object key, int count);

    void onFinish();
}
