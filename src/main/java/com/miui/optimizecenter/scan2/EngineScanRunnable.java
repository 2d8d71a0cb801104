/*
 * Starts one engine's share of a scan on a pool thread by turning the request's type-to-range map
 * into the engine's ScanOptions and calling startScan with them. ScanTask creates one per engine
 * and submits it to its shared executor.
 */
package com.miui.optimizecenter.scan2;

import com.miui.optimizecenter.manager.engine.AbsEngine;

import java.util.Map;

import scan.ScanOptions;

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
        // The engines take the scan package's options: the same type-to-range map.
        ScanOptions options = new ScanOptions();
        for (Map.Entry<Integer, ScanRequest.ScanRange> entry : request.copyEngineRanges().entrySet()) {
            // Ranges are matched by constant name, so every ScanRequest.ScanRange name must also
            // exist in ScanOptions.ScanRange, or valueOf throws.
            options.addRange(entry.getKey(), ScanOptions.ScanRange.valueOf(entry.getValue().name()));
        }
        engine.startScan(options);
    }
}
