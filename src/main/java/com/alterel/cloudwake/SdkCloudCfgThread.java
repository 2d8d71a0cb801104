/*
 * Background job that downloads the cloud config data file and copies its cloudwakeconfig section
 * into ConfigCache. The file name is UpdateConfig2's data file name plus the environment suffix,
 * fetched relative to the data URL through SdkCloudUpdater.downloadDataVersionIni. On success the
 * callback, if any, receives null after the cache has been filled; on failure the result is only
 * logged and the callback is not called.
 */
package com.alterel.cloudwake;

import com.alterel.sysutil.AppEnvironment;
import com.ixvatra.security.update.PackagePaths.PackageInfo2;
import com.ixvatra.security.update.UpdateConfig;
import com.ixvatra.security.update.UpdateConfig2;

class SdkCloudCfgThread extends Thread {
    final SdkCloudUpdater owner;
    final SdkCloudUpdater.ResultCallback callback;

    SdkCloudCfgThread(SdkCloudUpdater owner, SdkCloudUpdater.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.owner.logMessage("--- downloadSdkCloudCfgData start ----");
        PackageInfo2 pkgInfo = new PackageInfo2();
        pkgInfo.reset();
        pkgInfo.fileName = UpdateConfig2.getInstance().getDataFileName();
        pkgInfo.fileName = pkgInfo.fileName + AppEnvironment.getDataFileSuffix();
        String dataTempPath = UpdateConfig2.getInstance().getDataUrl();
        UpdateConfig cloudWakeDataIni = this.owner.downloadDataVersionIni(dataTempPath, pkgInfo);
        this.owner.logMessage("--- downloadSdkCloudCfgData end ----");
        if (cloudWakeDataIni == null) {
            this.owner.logMessage("--- dataVersionIni == null ---");
        } else {
            this.owner.applyWakeConfig(cloudWakeDataIni);
            if (this.callback != null) {
                this.callback.onResult(null);
            }
        }
    }
}
