/*
 * Gives the base scan view model its concrete scans. Duplicate files are scanned on the heavy
 * executor, images through ImageScanTaskManager, and QQ and WeChat through a ScanManager range
 * scan. Each finished DFC or image scan sends two values: first the category bean (type, count,
 * size) on cleanedSizeLiveData, then the type on itemsLiveData, which the screen uses to update
 * and then close that row. The app and file category lists are built here. The file list depends
 * on which packages are installed and is the gate that cleanType checks. onCleared unregisters the
 * image listener and cancels the stored scan id.
 */
package com.miui.optimizecenter.selmevio;

import android.content.Intent;
import android.util.Log;

import com.miui.dfc.DFCDupFilesManager;
import com.miui.dfc.DFCManager;
import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.selmevio.bean.SelmeVioItemBean;
import com.miui.optimizecenter.similarimage.data.ImageDataManager;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanListener;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util2.IntentUtils;
import app.util2.PackageUtils;
import com.miui.optimizecenter.TaskExecutor;
import stat.StatReporter;
import scan.ScanManager;
import scan.ScanOptions;
import component.ComponentHolder;

public class SelmeVioViewModel2 extends SelmeVioViewModel {

    /**
     * Set from the image scan start in onImageClean; stays -1 if that never ran.
     */
    private int scanId = -1;

    @Override
    protected void onCleared() {
        // The image listener is unregistered before the scan is cancelled and the base class
        // clears.
        ImageScanTaskManager.getInstance().unRegisterImageScanListener();
        ScanManager.getInstance(Application.getInstance()).cancelScan(scanId);
        super.onCleared();
    }

    @Override
    protected void onDfcClean() {
        // Taken before super and before the executor queues the task, so the reported duration
        // covers queueing plus scanning.
        long taskCreateTimestamp = System.currentTimeMillis();
        super.onDfcClean();
        TaskExecutor.getInstance().executeHeavy(new Runnable() {
            @Override
            public void run() {
                DFCDupFilesManager.getInstance().scanDupFiles(Application.getInstance(), () -> {
                    DFCDupFilesManager manager = DFCDupFilesManager.getInstance();
                    // 统计重复文件清理卡片展示
                    StatReporter.getInstance().reportDfcScan("deep_clean", manager.getTotalGroupCount(), manager.getTotalSize(), (System.currentTimeMillis() - taskCreateTimestamp));
                    Log.d("SelmeVioViewModel", "scanFinish DFC size =  " + manager.getTotalSize());
                    // postValue may be called from any thread, unlike setValue, which must run on
                    // the main thread.
                    cleanedSizeLiveData.postValue(new SelmeVioItemBean(SelmeVioType.DFC, manager.getTotalGroupCount(), manager.getTotalSize()));
                    itemsLiveData.postValue(SelmeVioType.DFC);
                    return null;
                }, false);
            }
        });
    }

    @Override
    protected void onImageClean() {
        ImageScanTaskManager.getInstance().registerImageScanListener(new ImageScanListener() {
            @Override
            public void onScanFinished() {
                Log.d("SelmeVioViewModel", "Image finish");
                // Image results carry -1 as count; only the total size is meaningful.
                cleanedSizeLiveData.setValue(new SelmeVioItemBean(SelmeVioType.IMAGE, -1, ImageDataManager.getInstance().getTotalImageSize()));
                itemsLiveData.setValue(SelmeVioType.IMAGE);
            }

            @Override
            public void onStartScan() {
                Log.d("SelmeVioViewModel", "Image Start");
            }
        });
        scanId = ImageScanTaskManager.getInstance().startScan();
    }

    @Override
    public List getScannedAppItems() {
        // Fixed order, with DFC put first when usable, e.g. [DFC, VIDEO, INSTALLED_APP, APK,
        // APP_DATA, LARGE_FILE].
        List list = new ArrayList<>(Arrays.asList(
                SelmeVioType.VIDEO,
                SelmeVioType.INSTALLED_APP,
                SelmeVioType.APK,
                SelmeVioType.APP_DATA,
                SelmeVioType.LARGE_FILE
        ));
        if (DFCManager.getInstance().isDfcUsable()) {
            list.add(0, SelmeVioType.DFC);
        }
        return list;
    }

    @Override
    public List getScannedFileItems() {
        // fileScanTypes is rebuilt on every call, so chat types drop out once their app is gone. IMAGE
        // is always present and always last.
        fileScanTypes.clear();

        // Order is WECHAT, QQ, WECHAT_CHAT, IMAGE. For example, both apps installed with no chat
        // entry gives [WECHAT, QQ, IMAGE].
        if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mm")) {
            fileScanTypes.add(SelmeVioType.WECHAT);
        }
        if (PackageUtils.isPackageInstalled(Application.getInstance(), "com.tencent.mobileqq")) {
            fileScanTypes.add(SelmeVioType.QQ);
        }
        if (hasWechatChatEntry()) {
            fileScanTypes.add(SelmeVioType.WECHAT_CHAT);
        }
        fileScanTypes.add(SelmeVioType.IMAGE);
        return fileScanTypes;
    }

    @Override
    public void cleanSelected() {
        // The duplicate-file state is reset only on DFC-capable devices, and only when nothing or
        // DFC is selected. This happens before the base class cleans.
        if (DFCManager.getInstance().isSupportDFC()){
            if (selectedType == null || SelmeVioType.DFC.equals(selectedType)) {
                DFCDupFilesManager.getInstance().reset();
            }
        }
        super.cleanSelected();
    }

    @Override
    public void cleanType(SelmeVioType type) {
        // Types absent from the last getScannedFileItems result do nothing here, including every
        // app-category type such as DFC or VIDEO.
        if (!fileScanTypes.contains(type)) {
            return;
        }

        if (type == SelmeVioType.IMAGE) {
            onImageClean();
        } else {
            int cleanRange = -1;
            if (type == SelmeVioType.QQ && fileScanTypes.contains(type)) {
                cleanRange = 16384;
            } else if (type == SelmeVioType.WECHAT && fileScanTypes.contains(type)) {
                cleanRange = 8192;
            }

            // WECHAT_CHAT keeps -1 and starts no scan. Only QQ and WECHAT launch an advanced-range
            // scan, whose id replaces secondScanTaskId.
            if (cleanRange != -1) {
                secondScanTaskId = ScanManager.getInstance(Application.getInstance()).startScan(
                        new ScanOptions()
                                .addRange(cleanRange, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED),
                        scanStatusListener);
            }
        }
    }

    public boolean hasWechatChatEntry() {
        // True when some activity resolves the fixed WeChat chat component; this decides whether
        // WECHAT_CHAT is listed.
        return IntentUtils.isIntentResolvable(Application.getInstance(), new Intent().setComponent(ComponentHolder.WECHAT_CHAT_COMPONENT));
    }
}
