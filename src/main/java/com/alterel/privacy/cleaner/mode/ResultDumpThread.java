package com.alterel.privacy.cleaner.mode;

/**
 * Reads owner.resultMap under that map's own lock, so concurrent updates cannot change it while it
 * is iterated.
 */
class ResultDumpThread extends Thread {
    final CleanerManager owner;
    ResultDumpThread(CleanerManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner.resultMap) {
            if (owner.resultMap == null) {
                return;
            }

            for (Object v : owner.resultMap.values()) {
                CleanerManager.ScanResult r = (CleanerManager.ScanResult) v;
            }
        }

        super.run();
    }
}
