/*
 * Turns the numeric scan-type codes of ScanListenerAdapter callbacks into JunkType events for
 * subclasses. Found items and sizes are forwarded as they arrive. Finish events for CACHE and AD
 * are held back until every code that feeds them has reported, tracked by boolean flags on the
 * instance. The flags are never cleared, so after a category has finished, a later finish of one
 * of its codes reports it again.
 */
package cleaner.scan;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import app.util.AppStateUtils;
import scan.ScanListenerAdapter;

public abstract class JunkScanCallback extends ScanListenerAdapter {

    /**
     * Set when code 4 finishes; one of three codes needed before CACHE is finished.
     */
    private  boolean fourthTypeScanned = false;
    /**
     * Set when code 1 finishes.
     */
    private  boolean cacheScanned = false;
    /**
     * Set when code 1024 finishes.
     */
    private  boolean otherTypeScanned = false;
    /**
     * Set when code 8 finishes; one of two codes needed before AD is finished.
     */
    private  boolean adTypeScanned = false;
    /**
     * Set when code 131072 finishes; starts true when AppStateUtils.isSecondaryAdScanSkipped()
     * returns true, so AD then waits only for code 8.
     */
    private  boolean adFlagScanned = AppStateUtils.isSecondaryAdScanSkipped();

    /**
     * Called for each reported item with its category, the listener's string and the model.
     */
    public abstract void onJunkFound(JunkType junkType, String str, BaseAppUselessModel baseAppUselessModel);

    /**
     * Receives the size j and flag z as the listener passed them; the int argument of
     * onTargetScanFileSize is not forwarded.
     */
    public abstract void onJunkSize(JunkType junkType, String str, long j, boolean z);

    public abstract void onJunkTypeFinished(JunkType junkType);

    /**
     * Raw progress and type-start events are ignored.
     */
    @Override
    public void onScan(int i, String str) {
    }

    @Override
    public void onTargetScan(int scanType, String str, BaseAppUselessModel baseAppUselessModel) {
        if (scanType != 1) {
            if (scanType == 2) {
                onJunkFound(JunkType.RESIDUAL, str, baseAppUselessModel);
                return;
            }
            if (scanType != 4) {
                if (scanType == 8) {
                    onJunkFound(JunkType.AD, str, baseAppUselessModel);
                    return;
                } else if (scanType == 16) {
                    onJunkFound(JunkType.APK, str, baseAppUselessModel);
                    return;
                } else if (scanType == 32) {
                    onJunkFound(JunkType.MEMORY, str, baseAppUselessModel);
                    return;
                } else if (scanType != 1024) {
                    if (scanType != 131072 && scanType != 1048576) {
                        return;
                    } else {
                        onJunkFound(JunkType.AD, str, baseAppUselessModel);
                        return;
                    }
                }
            }
        }
        onJunkFound(JunkType.CACHE, str, baseAppUselessModel);
    }

    /**
     * Size mapping: 1, 4, 1024 to CACHE; 2, 64 to RESIDUAL; 8, 131072, 1048576 to AD; 16 to APK;
     * 32 to MEMORY. Anything else is dropped.
     */
    @Override
    public void onTargetScanFileSize(int scanType, String str, long j, int i, boolean z) {
        if (scanType != 1) {
            if (scanType == 2) {
                onJunkSize(JunkType.RESIDUAL, str, j, z);
                return;
            }
            if (scanType != 4) {
                if (scanType == 8) {
                    onJunkSize(JunkType.AD, str, j, z);
                    return;
                } else if (scanType == 16) {
                    onJunkSize(JunkType.APK, str, j, z);
                    return;
                } else if (scanType == 32) {
                    onJunkSize(JunkType.MEMORY, str, j, z);
                    return;
                } else if (scanType == 64) {
                    onJunkSize(JunkType.RESIDUAL, str, j, z);
                    return;
                } else if (scanType != 1024) {
                    if (scanType != 131072 && scanType != 1048576) {
                        return;
                    }

                    onJunkSize(JunkType.AD, str, j, z);
                    return;
                }
            }
        }
        onJunkSize(JunkType.CACHE, str, j, z);
    }

    @Override
    public void onTypeScanFinished(int i) {
        if (i != 1 && i != 4 && i != 1024) {
            if (i == 2) {
                onJunkTypeFinished(JunkType.RESIDUAL);
                return;
            } else if (i == 16) {
                onJunkTypeFinished(JunkType.APK);
                return;
            } else if (i == 32) {
                onJunkTypeFinished(JunkType.MEMORY);
                return;
            } else if (i != 8 && i != 131072 && i != 1048576) {
                return;
            }

            // The AD type is finished only once both of its scans are done
            if (i == 8) {
                adTypeScanned = true;
            }
            if (i == 131072) {
                adFlagScanned = true;
            }
            // Code 1048576 sets no flag, so it only rechecks: AD fires on it only if 8 and 131072
            // have already reported.
            if (adTypeScanned && adFlagScanned) {
                onJunkTypeFinished(JunkType.AD);
            }
            return;
        }
        if (i == 1) {
            cacheScanned = true;
        } else if (i == 4) {
            fourthTypeScanned = true;
        } else {
            otherTypeScanned = true;
        }
        // Example: finishes arriving as 4, 1, 1024 fire CACHE only on the third call.
        if (otherTypeScanned && cacheScanned && fourthTypeScanned) {
            onJunkTypeFinished(JunkType.CACHE);
        }
    }

    @Override
    public void onTypeScanStarted(int i) {
    }
}
