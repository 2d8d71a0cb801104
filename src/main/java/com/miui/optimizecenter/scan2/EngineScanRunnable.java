package com.miui.optimizecenter.scan2;

import com.miui.optimizecenter.manager.engine.AbsEngine;

/**
 * Runs one engine's scan on a pool thread. The engine reports back through the listener it was
 * created with.
 */
class EngineScanRunnable implements Runnable {
    final ScanTask owner;
    final AbsEngine engine;
    final ScanRequest request;

    EngineScanRunnable(ScanTask owner, AbsEngine engine, ScanRequest request) {
        this.owner = owner;
        this.engine = engine;
        this.request = request;
    }
    @Override
    public void run() {
        engine.startScan(request);
    }
}
