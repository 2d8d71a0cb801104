/*
 * Receives status reports for one resource download, logs any reported error, and on the end
 * report records a failure on the owning ZipItemManager. It only ever clears the shared flag, so
 * one failed item makes the whole batch report failure until downloadItems resets it.
 */
package com.ixvatra.security.update.zip;

import com.ixvatra.security.update.download.ClientDownloader;

class ZipDownloadCallback implements ClientDownloader.DownloadListener {

    final ZipItemManager owner;
    // 一条记录item的信息
    final ResourceConfig.ResourceEntry item;
    final String savePath;

    ZipDownloadCallback(ZipItemManager owner, ResourceConfig.ResourceEntry item,
            String savePath) {
        this.owner = owner;
        this.item = item;
        this.savePath = savePath;
    }

    // nType取3时代表下载结束; nState为-1000时表示没有错误
    @Override
    public void onStatus(int nType, int nState, int nProgress, Object strMsg) {
        if (nState != -1000) {
            String msg = "";
            if (strMsg != null && strMsg instanceof String)
                msg = (String) strMsg;
            UpdateLogger.getInstance().log(
                    "error msg = " + msg + " nType = " + nType);
        }

        if (nType == 3) {
            UpdateLogger.getInstance().log("type end download");
            if (nState != -1000) {
                UpdateLogger.getInstance().log("aaa failure " + item.url);
                // allSucceeded is volatile, so this write is visible to whichever thread reads the
                // flag.
                owner.allSucceeded = false;
            } else {
                UpdateLogger.getInstance().log(
                        "xxxx success " + item.url + " spath = "
                                + savePath);
            }
        }

    }

}
