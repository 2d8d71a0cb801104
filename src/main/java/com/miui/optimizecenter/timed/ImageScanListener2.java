/*
 * Listens to an image scan run by the timed scan job and reacts only when the whole scan finishes.
 * It records the total image size on the service and in CleanSettings, then tells the service this
 * task is done; start and per-type events are ignored.
 */
package com.miui.optimizecenter.timed;

import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.similarimage.data.ImageDataManager;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTask;

class ImageScanListener2 implements ImageScanTask.ScanListener {

    final TimedScanJobService service;

    ImageScanListener2(TimedScanJobService service) {
        this.service = service;
    }

    @Override
    public void onStartScan(ImageScanTask task) {

    }

    @Override
    public void onTypedScanFinished(ImageScanTask task, int scanType) {

    }

    @Override
    public void onScanFinished(ImageScanTask task) {
        // ScanResultTask later reads mediaSize and stores it as the Facebook size on international
        // builds.
        service.mediaSize = ImageDataManager.getInstance().getTotalImageSize();
        CleanSettings.Editor editor = CleanSettings.getInstance(service).edit();
        editor.setPlannedScanImageSize(ImageDataManager.getInstance().getTotalImageSize());
        // The size is written before onTaskFinished is called, so it is already saved when the
        // service moves on.
        editor.commit();
        service.onTaskFinished();
    }
}
