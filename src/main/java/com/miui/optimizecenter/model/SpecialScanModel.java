/*
 * A CleanModel whose scan type is fixed at construction to 1048576, the single bit 1 << 20.
 */
package com.miui.optimizecenter.model;

public class SpecialScanModel extends CleanModel {
    public SpecialScanModel() {
        setScanType(1048576);
    }
}
