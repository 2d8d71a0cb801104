package com.alterel.privacy.cleaner.mode;

/**
 * Reads owner.results under that map's own lock, so concurrent updates cannot change it while it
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
        synchronized (owner.results) {
            if (owner.results == null) {
                return;
            }

            for (Object v : owner.results.values()) {
                CleanerManager.ResultEntry r = (CleanerManager.ResultEntry) v;
            }
        }

        super.run();
    }
}
