/*
 * Runs, on whatever thread executes it, a call to finish on the APK scanner's parser.
 */
package com.tordatia.junk.scan;

class TaskFinishRunnable implements Runnable {
    final ApkScanTask task;

    TaskFinishRunnable(ApkScanTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.apkScanner.parser.finish();
    }
}
