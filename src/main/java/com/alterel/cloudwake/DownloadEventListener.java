/*
 * Passes downloader progress events on to the versions flow: event type 3 is logged, and only when
 * it arrives with error -1000 is parseVersionFile called with the fetch thread's callback.
 */
package com.alterel.cloudwake;

import com.ixvatra.security.update.download.Downloader;

class DownloadEventListener implements Downloader.DownloadListener {
    final VersionFetchThread versionFetchThread;
    
    DownloadEventListener(VersionFetchThread versionFetchThread) {
        this.versionFetchThread = versionFetchThread;
    }

    @Override
    public void onProgress(int type, int error, int progress, Object data) {
        if(type == 3){
            this.versionFetchThread.owner.logMessage("type end download");
            if(error == -1000){
                this.versionFetchThread.owner.parseVersionFile(this.versionFetchThread.callback);
            }
        }
    }
}
