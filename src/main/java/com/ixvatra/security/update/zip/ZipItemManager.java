/*
 * Downloads a batch of resource zips into a zipfiles directory under the update root, skipping any
 * entry whose version is not newer than the one ZipFileManager reports. Each fetch goes through
 * ZipDownloader with a ZipDownloadCallback. Those callbacks share the allSucceeded flag with
 * downloadItems to report failures. The single instance is created under a lock and builds the
 * directory when it is first constructed.
 */
package com.ixvatra.security.update.zip;

import android.content.Context;

import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.PathProvider;
import com.ixvatra.security.update.VersionUtils;
import com.ixvatra.security.update.download.ZipDownloader;
import com.ixvatra.security.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ZipItemManager {
    private static ZipItemManager instance = null;

    private Context context = null;

    private String zipDir = null;

    volatile boolean allSucceeded = true;

    private ZipItemManager() {
        context = MoSecurityApplication.getInstance().getApplicationContext();
        zipDir = PathProvider.getInstance().getRootDir(null) + "zipfiles"
                + File.separator;
        File file = new File(zipDir);
        // mkdirs also returns false when the directory already exists, so this branch runs in that
        // case too.
        if (!file.mkdirs()) {
            UpdateLogger.getInstance().log(" mkdir failure " + zipDir);

        } else {
            UpdateLogger.getInstance().log(" mkdir success " + zipDir);
        }

    }

    public synchronized static ZipItemManager getInstance() {
        if (instance == null) {
            instance = new ZipItemManager();
        }
        return instance;
    }

    /**
     * what must hold ResourceConfig.ResourceEntry objects, or the cast throws ClassCastException.
     * Returns false if any entry was skipped for lack of wifi or a callback reported failure;
     * the flag is set back to true at the start of each call.
     */
    public boolean downloadItems(ArrayList what) {
        // Reset on each call so that a failure from an earlier batch does not leak into this
        // call's result.
        allSucceeded = true;
        Iterator iter = what.iterator();
        ResourceConfig.ResourceEntry tmp = null;

        while (iter.hasNext()) {
            tmp = (ResourceConfig.ResourceEntry) iter.next();
            tmp.log();
            String surl = tmp.url;
            // Each entry is saved under its id, so a newer version of the same id lands on the
            // same path once deleteZip has been asked to remove the old one.
            String spath = zipDir + tmp.id;

            String soldv = ZipFileManager.getInstance().getVersionBySid(tmp.id);
            String snewv = tmp.ver;
            // 如果下载版本号大于此时版本号时 就下载
            if (VersionUtils.compareVersions(snewv, soldv) > 0) {
                UpdateLogger.getInstance().log(
                        " oldv = " + soldv + " newv = " + snewv);
                ZipFileManager.getInstance().deleteZip(tmp.id);
            } else {
                UpdateLogger.getInstance().log(
                        " oldv = " + soldv + " newv = " + snewv);
                continue;
            }

            ZipDownloader downloader = new ZipDownloader(tmp.md5);
            // 用wifi允许判断是否可以下载
            if (tmp.allow == null || !tmp.allow.equals("wifi")
                    || NetworkUtils.isWifiConnected(context)) {
                UpdateLogger.getInstance().log(
                        " ZipItemsDownload can download  " + tmp.id);

                UpdateLogger.getInstance().log("surl=" + surl);
                downloader.start(surl, spath, new ZipDownloadCallback(this, tmp,
                        spath), null);

            } else {
                UpdateLogger
                        .getInstance()
                        .log(
                                " ZipItemsDownload can't download for have no wifi "
                                        + tmp.id);
                allSucceeded = false;
            }

        }

        // A callback that reports failure after this point cannot change the value already
        // returned.
        return allSucceeded;
    }

    /**
     * Logs whether the path exists and, for a directory, the path of each of its entries.
     */
    private void listDirectory(String spath) {
        UpdateLogger.getInstance().log(" spath = " + spath);
        File f = new File(spath);
        if (f.exists()) {
            UpdateLogger.getInstance().log(" spath = " + spath + " is exist");
        }
        if (f.isDirectory()) {
            UpdateLogger.getInstance().log(" spath = " + spath + "is directly");
            File[] files = f.listFiles();
            for (File a : files) {
                UpdateLogger.getInstance()
                        .log("unziped file " + a.getPath());
            }
        }
    }
}
