/*
 * Background job that, when AppSettingsCheck allows it for the owner's context, starts an
 * HttpDownloader saving the versions response from serverUrl plus the environment's query into
 * versionsFilePath; DownloadEventListener then drives parsing and the callback.
 */
package com.alterel.cloudwake;

import com.alterel.base.util.system.AppSettingsCheck;
import com.alterel.sysutil.AppEnvironment;
import com.ixvatra.security.update.download.HttpDownloader;

class VersionFetchThread extends Thread {
    final SdkCloudUpdater owner;
    final SdkCloudUpdater.ResultCallback callback;

    VersionFetchThread(SdkCloudUpdater owner, SdkCloudUpdater.ResultCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!AppSettingsCheck.isEnabled(owner.context)) {
            return;
        }
        HttpDownloader dl = new HttpDownloader();
        dl.start(owner.serverUrl + AppEnvironment.getVersionsQuery(), owner.versionsFilePath, new DownloadEventListener(this), null);
    }
}
