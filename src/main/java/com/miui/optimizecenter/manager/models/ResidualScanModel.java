/*
 * Base model whose constructor presets the scan type to a fixed value for every instance.
 */
package com.miui.optimizecenter.manager.models;

public class ResidualScanModel extends BaseAppUselessModel {
    public ResidualScanModel() {
        setScanType(1048576);
    }
}
