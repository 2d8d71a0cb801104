/*
 * Streams downloaded chunks into the task's temp file, adds each chunk's size to the task's
 * progress and notifies the task. It returns 3006 when a write fails, 3002 when the task has been
 * cancelled, and 0 otherwise.
 */
package com.ixvatra.security.update;

import java.io.FileOutputStream;
import java.io.IOException;

class DownloadWriter implements BaseTask.DownloadSink {
    final ApkDownloadTask owner;
    final FileOutputStream output;
    
    DownloadWriter(ApkDownloadTask owner, FileOutputStream output) {
        this.owner = owner;
        this.output = output;
    }

    @Override
    public int write(byte[] data, int size) {
        int error = 0;
        try {
            output.write(data, 0, size);
            owner.progress.downloadedSize += size;
            owner.setProgressChanged();
        } catch (IOException e) {
            return 3006;
        }

        if (owner.isCancelled()) {
            error = 3002;
        }

        return error;
    }
}
