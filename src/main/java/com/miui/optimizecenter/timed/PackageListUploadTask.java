/*
 * Runnable that asks the FboPackageBean singleton to upload the package list.
 */
package com.miui.optimizecenter.timed;

import com.miui.fbo.FboPackageBean;

class PackageListUploadTask implements Runnable {

    final TimedScanJobService service;

    PackageListUploadTask(TimedScanJobService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // upload package list
        FboPackageBean.getInstance().upLoadPackageList();

    }
}
