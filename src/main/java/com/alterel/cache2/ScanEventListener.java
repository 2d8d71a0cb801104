package com.alterel.cache2;

/**
 * Receives the events of a scan task: the event code, a step or count, flags or a total, and the
 * item of the event.
 */
public interface ScanEventListener {
    void onScanEvent(int event, int step, int flags, Object data);
}
