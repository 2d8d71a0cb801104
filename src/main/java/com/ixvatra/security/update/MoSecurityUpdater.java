/*
 * Installs or refreshes the data files described by an UpdateConfig, either on the caller's thread
 * through update or on an UpdateThread through startUpdateAsync. Both store the config and then
 * call runUpdate, which holds a lock so runs never overlap. runUpdate clears legacy databases once
 * per version flag and starts UpdateManager. It then registers each file section with
 * UpdateConfig2 and replaces any on-disk file whose version is older than the config's. The ready
 * flag tells waiting callers when a full run has finished.
 */
package com.ixvatra.security.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alterel.preferences.AppPreferences;
import com.drarivik.cleaner.update.UpdateManager;
import com.ixvatra.security.MoSecurityApplication;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class MoSecurityUpdater {

    /**
     * Written to preferences after the legacy cleanup, so the cleanup runs again only when this
     * value differs from the stored one.
     */
    private static final String VERSION_FLAG = "3";

    private volatile UpdateConfig settings = null;
    private static MoSecurityUpdater instance;
    /**
     * Cleared at the start of runUpdate and set only after every section has been processed;
     * UpdateConstants.waitForReady polls it.
     */
    private volatile boolean ready = false;
    private Object lock = new Object();


    private MoSecurityUpdater()
    {
        settings = null;
        ready = false;
    }

    final void runUpdate() {
        synchronized (lock) {

            // The volatile field is read once, so the whole run uses one config even if update or
            // startUpdateAsync replaces it meanwhile.
            final UpdateConfig settings = this.settings;

            ready=false;

            Context c = MoSecurityApplication.getInstance().getApplicationContext();
            PackageManager pm = c.getPackageManager();

            AppPreferences pref = AppPreferences.getInstance(c);

            // 版本标记变化时删除旧版本遗留的数据库文件
            if(!VERSION_FLAG.equals(pref.getVersionDeleteOlderDb())){
                deleteOldDbFiles(c);
                pref.setVersionDeleteOlderDb(VERSION_FLAG);
            }

            UpdateManager um = UpdateManager.getInstance();

            um.startUpdate(settings, false);

            //根据文件列表来逐个更新各种文件
            List<String> list = settings.getSectionNames();

            Iterator<String> it = list.iterator();

            String pkg = c.getPackageName();

            ApplicationInfo appInfo = null;

            try {
                appInfo = pm.getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Returning here leaves ready false.
                return;
            }

            String dataPath = PathHelper.normalizeDir(appInfo.dataDir);

            // Files are installed under the app's data directory plus the data section's path_data
            // value.
            dataPath = PathHelper.normalizeDir(dataPath + settings.getValue(
                    UpdateConstants.DIR_DATA, "path_data"));

            while (it.hasNext()) {

                String type = it.next();

                // The data and config sections are not installed as files; the data section only
                // supplies the base path above.
                if (type.equals(UpdateConstants.DIR_DATA) || type.equals(UpdateConstants.DIR_CONFIG)) {
                    continue;
                }

                UpdateConfig2.UpdateItem ui = new UpdateConfig2.UpdateItem();
                ui.init(settings, type);

                if (3 == ui.type) {
                    continue;
                }

                UpdateConfig2.getInstance().register(type, ui);

                String path = dataPath + ui.subPath;

                String version = settings.getValue(type, "version");

                String fileVersion = PathHelper.getTypePath(ui.type,path);
                // A positive result means the config's version is newer than the one found on
                // disk, and only then is the old copy deleted and replaced from path_res.
                int sv = VersionUtils.compareVersion(version, fileVersion);
                if (sv > 0) {
                    UpdateConfig2.deleteExisting(path);

                    String filepath = settings.getValue(type, "path_res");

                    if (UpdateConfig2.applyResource(filepath, path)) {
                        // Items of type 2 get no stored version; other types store the installed
                        // version keyed by their path.
                        if (2 != ui.type) {
                            AppPreferences.getInstance(
                                    MoSecurityApplication.getInstance().getApplicationContext())
                                    .setFvValue(path, version);
                        }
                    }
                }
            }
            ready=true;
        }
    }

    public void update(UpdateConfig settings) {

        if (null == settings) {
            return;
        }
        this.settings = settings;
        runUpdate();
    }

    public static synchronized MoSecurityUpdater getInstance() {
        if (instance == null) {
            instance = new MoSecurityUpdater();
        }

        return instance;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void startUpdateAsync(UpdateConfig settings) {
        if (null == settings) {
            return;
        }
        this.settings = settings;

        // Unlike update, this returns at once; the work runs on UpdateThread under the same lock.
        new UpdateThread(this).start();
    }

    /**
     * Removes each listed legacy file from PathHelper.getFileDir, skipping directories and names
     * that do not exist.
     */
    private void deleteOldDbFiles(Context context) {
        File dirFile = PathHelper.getFileDir(context);
        if (dirFile == null || !dirFile.exists() || !dirFile.isDirectory())
            return;
        String[] delFiles = new String[]{
                "strings.db",
                "clearpath3.edb",
                "clearpath3.db",
                "clearpath2.db",
                "strings.db-journal",
                "clearpath4.edb",
                "strings2.db",
                "strings2.db-journal",
                "clearpath4_cache.edb",
                "clearpath4_other.edb",
                "clearpath4_softdetail.edb",
                "clearpath5_softdetail.db",
                "clearpath5_cache.db",
                "strings2_softdetail.db",
                "privacy_cache.db"
        };
        for(String file : delFiles){
            File targetFile = new File(dirFile,file);
            if(targetFile.exists() && targetFile.isFile()){
                targetFile.delete();
            }
        }
    }
}
