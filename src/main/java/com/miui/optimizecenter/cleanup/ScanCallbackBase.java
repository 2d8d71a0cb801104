/*
 * Folds the numeric type codes reported by a scan into five ScanType categories and hands them to
 * subclasses through three abstract hooks, for found items, per-item sizes and category
 * completion. Several codes share one category, so completion is gated: CACHE is reported once
 * codes 1, 4 and 1024 have each finished, and AD once codes 8 and 131072 have. The gating flags
 * live in this instance and are only ever set, never cleared. Scan and type-start notifications
 * are ignored.
 */
package com.miui.optimizecenter.cleanup;

import com.miui.optimizecenter.scan2.ScanListenerAdapter;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.util.SystemInfo;

public abstract class ScanCallbackBase extends ScanListenerAdapter {
    /**
     * Completion flags for codes that share a category; onTypeScanFinished sets each one when its
     * code finishes.
     */
    private boolean cache4Finished = false;
    private boolean cache1Finished = false;
    private boolean otherTypeFinished = false;
    private boolean adBaseFinished = false;
    /**
     * Starts true on international builds, so there AD completes as soon as code 8 finishes.
     */
    private boolean adExtraFinished = SystemInfo.isInternationalBuild();

    public ScanCallbackBase() {
        super();
    }

    public abstract void onCategoryFileSize(ScanType type, String name, long size, boolean checked);

    public abstract void onCategoryFinished(ScanType type);

    public abstract void onCategoryItem(ScanType type, String name, CleanModel item);

    @Override
    public void onScan(int type, String name) {
    }

    @Override
    public void onTargetScan(int type, String name, CleanModel item) {
        // Codes 1, 4 and 1024 break to the CACHE call after the switch; 2, 16 and 32 go to
        // RESIDUAL, APK and MEMORY; 8, 131072 and 1048576 go to AD. Other codes, 64 among them,
        // drop the item, though onTargetScanFileSize files the size for 64 under RESIDUAL.
        switch(type) {
            case 1: {
                break;
            }
            case 2: {
                this.onCategoryItem(ScanType.RESIDUAL, name, item);
                return;
            }
            case 4: {
                break;
            }
            case 8: {
                this.onCategoryItem(ScanType.AD, name, item);
                return;
            }
            case 16: {
                this.onCategoryItem(ScanType.APK, name, item);
                return;
            }
            case 32: {
                this.onCategoryItem(ScanType.MEMORY, name, item);
                return;
            }
            case 1024: {
                break;
            }
            default: {
                switch(type) {
                    case 131072: 
                    case 1048576: {
                        this.onCategoryItem(ScanType.AD, name, item);
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
        }

        this.onCategoryItem(ScanType.CACHE, name, item);
    }

    @Override
    public void onTargetScanFileSize(int type, String name, long size, int extra, boolean checked) {
        // Here 131072 counts toward AD, as onTargetScan files its items under AD.
        switch(type) {
            // Same mapping as onTargetScan, plus 64 under RESIDUAL; codes not listed are ignored.
            case 1: 
            case 4: 
            case 1024: {
                this.onCategoryFileSize(ScanType.CACHE, name, size, checked);
                return;
            }
            case 2: 
            case 64: {
                this.onCategoryFileSize(ScanType.RESIDUAL, name, size, checked);
                return;
            }
            case 16: {
                this.onCategoryFileSize(ScanType.APK, name, size, checked);
                return;
            }
            case 32: {
                this.onCategoryFileSize(ScanType.MEMORY, name, size, checked);
                return;
            }
            case 8: 
            case 131072: 
            case 1048576: {
                this.onCategoryFileSize(ScanType.AD, name, size, checked);
                return;
            }
            default: {
            }
        }
    }

    @Override
    public void onTypeScanFinished(int type) {
        // RESIDUAL, APK and MEMORY finish on their one code; cache codes break to the flag logic
        // after the switch, and unknown codes return.
        switch(type) {
            case 1: 
            case 4: 
            case 1024: {
                break;
            }
            case 2: {
                this.onCategoryFinished(ScanType.RESIDUAL);
                return;
            }
            case 16: {
                this.onCategoryFinished(ScanType.APK);
                return;
            }
            case 32: {
                this.onCategoryFinished(ScanType.MEMORY);
                return;
            }
            case 8: 
            case 131072: 
            case 1048576: {
                // 8 and 131072 set their own flags; 1048576 sets neither but still re-checks, so
                // once both flags are set any of the three codes calls onCategoryFinished(AD).
                if(type == 8) {
                    this.adBaseFinished = true;
                }

                if(type == 131072) {
                    this.adExtraFinished = true;
                }

                if(this.adBaseFinished && this.adExtraFinished) {
                    this.onCategoryFinished(ScanType.AD);
                }

                return;
            }
            default: {
                return;
            }
        }

        // Only 1024 reaches the else. Example: finishes of 4, then 1024, then 1 set one flag each,
        // and CACHE is reported on the third.
        if(type == 1) {
            this.cache1Finished = true;
        }
        else if(type == 4) {
            this.cache4Finished = true;
        }
        else {
            this.otherTypeFinished = true;
        }

        if(this.otherTypeFinished && this.cache1Finished && this.cache4Finished) {
            this.onCategoryFinished(ScanType.CACHE);
        }
    }

    @Override
    public void onTypeScanStarted(int type) {
    }
}
