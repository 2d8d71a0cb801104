/*
 * Deletes the local copies of configured resource files on a background thread. It uses the
 * manager's updateInfo, or loads version.ini from the app assets when that is still null. The data
 * directory is built from the package's dataDir plus the "data"/"path_data" value. Every group
 * except "data" and "config" is loaded as an UpdateItem, and only type 3 items are released and
 * deleted. Any exception ends the run silently, so a partial cleanup gives no signal.
 */
package com.drarivik.cleaner.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.ixvatra.security.update.PathHelper;
import com.ixvatra.security.update.UpdateConfig;
import com.ixvatra.security.update.UpdateConfig2;
import com.ixvatra.security.update.UpdateConfig2.UpdateItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collection;

class CleanupThread extends Thread {   // deletes the local resource files of the configured groups
    
    /**
     * Read once in run for its updateInfo; a null there means the asset file is parsed instead.
     */
    final UpdateManager manager;
    final Context context;
    CleanupThread(UpdateManager iManager, Context iContext) {
        super();
        manager = iManager;
        context = iContext;
    }
    @Override
    public void run() {
        try {
            ApplicationInfo ai = null;
            try {
                // dataDir from the app's own ApplicationInfo is the base of every path; without it
                // nothing can be located, so the run stops.
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                if(null == ai) {
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
            // Only a snapshot of the reference is taken, so a later startUpdate does not change
            // the config used by this pass.
            UpdateConfig info = manager.updateInfo;
            if(null == info) {
                AssetManager assetMgr = context.getAssets();
                UpdateConfig ui = new UpdateConfig();
                InputStream is = null;
                InputStreamReader isr = null;
                try {
                    is = assetMgr.open(VERSION_FILE);
                    isr = new InputStreamReader(is, ENCODING);
                    // A false result from load stops the pass before any file is touched.
                    boolean read = ui.load(isr);
                    if(false == read) {
                        return;
                    }
                    info = ui;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    if(null != isr) {
                        try {
                            isr.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if(null != is) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The path is normalized dataDir followed by path_data, normalized again; item file
            // names are then appended directly to it.
            String strResData = PathHelper.normalizePath(PathHelper.normalizePath(ai.dataDir) + info.getValue("data", "path_data"));
            for (String grp : (Collection<String>) info.getGroups()) {
                if (grp.equals("data") || grp.equals("config")) {
                    continue;
                }   
                UpdateItem ui = new UpdateItem();
                ui.load(info, grp);
                // This is the same type 3 filter as UpdateManager.updateResources, so only files
                // that method would copy are removed.
                if(3 != ui.type) {
                    continue;
                }
                // releaseFile is called on the path before the File is deleted, and the boolean
                // result of delete is ignored.
                UpdateConfig2.releaseFile(strResData + ui.fileName);
                File f = new File(strResData + ui.fileName);
                f.delete();
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * These are the same asset name and encoding as UpdateManager's constants.
     */
    private static final String VERSION_FILE = "version.ini";
    private static final String ENCODING = "utf-8";
}
