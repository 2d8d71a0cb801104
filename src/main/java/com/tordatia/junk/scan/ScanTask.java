/*
 * Contract a running scan exposes: a status, observers registered by a returned id, and a stop
 * flag polled while scanning.
 */
package com.tordatia.junk.scan;

public interface ScanTask {
    static final int STATUS_IDLE = 0;
    static final int STATUS_RUNNING = 1;
    static final int STATUS_STOPPED = 2;
    static final int STATUS_FINISHED = 3;

    int getStatus();
    int addObserver(ScanObserver ob);
    void removeObserver(int observerId);
    boolean checkStop();
}
