/*
 * Receives the scanner's callbacks, which name scan targets by integer codes, and forwards them as
 * SelmeVioType events. Found items, file sizes and per-type completion each pass through their own
 * switch, and the overall finish reaches onScanDone through notifyScanDone. The three switches do
 * not cover the same codes, so a type can report items and completion without ever reporting a
 * size.
 */
package com.miui.optimizecenter.selmevio;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import scan.ScanListenerAdapter;

/**
 * Turns the integer-coded ScanListener callbacks into SelmeVioType ones. Subclasses must
 * implement onItemFound and onTypeFinished; the other hooks are optional and do nothing by
 * default.
 */
public abstract class SelmeVioScanListener extends ScanListenerAdapter {

    // 在全部扫描完成后调用
    public void onScanDone() {
    }

    public abstract void onItemFound(SelmeVioType type, String scanPath, BaseAppUselessModel item);

    public void onFileSizeFound(SelmeVioType type, String scanPath, long size, int count) {
    }

    /**
     * Reached only for the nine codes that onTypeScanFinished maps.
     */
    public abstract void onTypeFinished(SelmeVioType type);

    /**
     * Per-path progress is ignored at this level.
     */
    @Override
    public void onScan(int type, String scanPath) {
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onTypeScanStarted(int type) {
    }

    @Override
    public void onTargetScan(int targetType, String scanPath, BaseAppUselessModel item) {
        if (item != null) {
            // 默认不选择中
            item.setIsChecked(false);
        }
        // Each scanner code maps to one SelmeVioType. Unknown codes are ignored and onItemFound
        // is not called. The item may be null.
        switch (targetType) {
            case 128:
                onItemFound(SelmeVioType.LARGE_FILE, scanPath, item);
                break;
            case 256:
                onItemFound(SelmeVioType.VIDEO, scanPath, item);
                break;
            case 512:
                onItemFound(SelmeVioType.INSTALLED_APP, scanPath, item);
                break;
            case 2048:
                onItemFound(SelmeVioType.APP_DATA, scanPath, item);
                break;
            case 16:
                onItemFound(SelmeVioType.APK, scanPath, item);
                break;
            case 8192:
                onItemFound(SelmeVioType.WECHAT, scanPath, item);
                break;
            case 16384:
                onItemFound(SelmeVioType.QQ, scanPath, item);
                break;
            case 32768:
                onItemFound(SelmeVioType.WHAT_APP, scanPath, item);
                break;
            case 65536:
                onItemFound(SelmeVioType.FACEBOOK, scanPath, item);
                break;
        }
    }

    @Override
    public void onTargetScanFileSize(int targetType, String scanPath, long size, int fileCount, boolean finished) {
        // Code 128, large files, has no case here, so large-file sizes never reach
        // onFileSizeFound; the six codes before QQ forward every call, finished or not.
        switch (targetType) {
            case 512:
                onFileSizeFound(SelmeVioType.INSTALLED_APP, scanPath, size, fileCount);
                break;
            case 16:
                onFileSizeFound(SelmeVioType.APK, scanPath, size, fileCount);
                break;
            case 2048:
                onFileSizeFound(SelmeVioType.APP_DATA, scanPath, size, fileCount);
                break;
            case 256:
                onFileSizeFound(SelmeVioType.VIDEO, scanPath, size, fileCount);
                break;
            case 32768:
                onFileSizeFound(SelmeVioType.WHAT_APP, scanPath, size, fileCount);
                break;
            case 65536:
                onFileSizeFound(SelmeVioType.FACEBOOK, scanPath, size, fileCount);
                break;
            case 16384:
                // QQ here and WeChat below forward only the call with finished set, so their
                // running totals never reach subclasses.
                if (finished) {
                    onFileSizeFound(SelmeVioType.QQ, scanPath, size, fileCount);
                }
                break;
            case 8192:
                if (finished) {
                    onFileSizeFound(SelmeVioType.WECHAT, scanPath, size, fileCount);
                }
                break;
        }
    }

    @Override
    public void onTypeScanFinished(int type) {
        // Same nine codes as onTargetScan; any other code completes no type.
        switch (type) {
            case 128:
                onTypeFinished(SelmeVioType.LARGE_FILE);
                break;
            case 256:
                onTypeFinished(SelmeVioType.VIDEO);
                break;
            case 512:
                onTypeFinished(SelmeVioType.INSTALLED_APP);
                break;
            case 2048:
                onTypeFinished(SelmeVioType.APP_DATA);
                break;
            case 16:
                onTypeFinished(SelmeVioType.APK);
                break;
            case 8192:
                onTypeFinished(SelmeVioType.WECHAT);
                break;
            case 16384:
                onTypeFinished(SelmeVioType.QQ);
                break;
            case 32768:
                onTypeFinished(SelmeVioType.WHAT_APP);
                break;
            case 65536:
                onTypeFinished(SelmeVioType.FACEBOOK);
                break;
        }
    }

    @Override
    public void onScanFinished() {
        // The base handler runs first, then subclasses get onScanDone.
        super.onScanFinished();
        notifyScanDone();
    }

    /**
     * Public, so onScanDone can also be fired directly without waiting for a scanner finish.
     */
    public void notifyScanDone() {
        onScanDone();
    }
}
