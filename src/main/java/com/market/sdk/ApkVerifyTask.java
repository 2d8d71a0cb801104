/*
 * Verifies a downloaded update package on a worker thread and installs it. When the path is
 * non-empty it prepares the downloader, rebuilds the full package from a diff if needed, and
 * installs only if verification passes.
 */
package com.market.sdk;

import android.text.TextUtils;

import com.market.sdk.utils.Logger;

class ApkVerifyTask implements Runnable {

    final UpdateDownloader.ApkDownloader downloader;
    final String apkPath;
    final boolean needPatch;

    ApkVerifyTask(UpdateDownloader.ApkDownloader apkDownloader, String path, boolean patch) {
        downloader = apkDownloader;
        apkPath = path;
        needPatch = patch;
    }

    @Override
    public void run() {
        String str = apkPath;
        // A null or empty path ends the task without logging anything.
        if (!TextUtils.isEmpty(str)) {
            downloader.prepare();
            if (needPatch) {
                str = UpdateDownloader.ApkDownloader.applyDiff(downloader, str, downloader.owner.updateInfo.diffHash);
            }
            if (!downloader.verify(str)) {
                Logger.error("MarketUpdateDownload", "verify downloaded apk failed");
            } else {
                downloader.install(str);
            }
        }
    }
}
