/*
 * Turns a share of progress into callbackMessage calls for one task id. setProgress stores its
 * first argument as the value sent with every message and the smaller of its two arguments as the
 * budget. setStep derives a chunk size from that budget, each advance sends one chunk, and flush
 * sends whatever remains. setStep must follow setProgress because it reads the budget.
 */
package com.tordatia.util;

import com.tordatia.junk.scan.IScanTaskCallback;

public class ProgressNotifier {

    private IScanTaskCallback callback = null;
    private int progress = 0;
    private int total = 0;
    private int step = 1;
    private final int taskId;

    public ProgressNotifier(IScanTaskCallback callback, int taskId) {
        this.callback = callback;
        this.taskId = taskId;
    }

    public void setProgress(int total, int subTotal, boolean removeRawFilePath) {
        this.progress = total;
        if (total < subTotal) {
            this.total = total;
        } else {
            this.total = subTotal;
        }
    }

    public void flush() {
        synchronized (this) {
            if (total > 0 && callback != null) {
                callback.callbackMessage(taskId, total, progress, null);
            }
            // Zeroing the budget makes later advance and flush calls send nothing until
            // setProgress runs again.
            total = 0;
        }
    }

    public void setStep(int progressWeight) {
        synchronized (this) {
            // Example: a budget of 30 with weight 4 gives step 7; four advances send 7 each and
            // leave 2. Weight 0 sends the whole budget in one advance, while a budget below the
            // weight gives step 0, so advance then sends 0 until flush.
            if (progressWeight == 0) {
                step = total;
            } else {
                step = total / progressWeight;
            }
        }
    }

    public void advance() {
        synchronized (this) {
            if (total > 0) {
                int sent = step < total ? step : total;
                total -= sent;
                if (callback != null) {
                    callback.callbackMessage(taskId, sent, progress, null);
                }
            }
        }
    }

}
