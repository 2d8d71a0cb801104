/*
 * Declares an empty abstract base class for scans, with no members or behavior.
 */
package com.miui.optimizecenter.similarimage.engine.scan;

public abstract class ImageScanBase {
}
