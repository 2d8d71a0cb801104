/*
 * Singleton that holds the current update config and a ready flag. startUpdate stores the config
 * and runs updateResources either inline or on an UpdateThread. updateResources walks the type 3
 * groups and registers each with UpdateConfig2. It recopies a resource file when the configured
 * version beats the local file's. startCheck runs CleanupThread instead, which reads the same
 * updateInfo.
 */
package com.drarivik.cleaner.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.PathHelper;
import com.ixvatra.security.update.UpdateConfig;
import com.ixvatra.security.update.UpdateConfig2;
import com.ixvatra.security.update.UpdateConfig2.UpdateItem;
import com.ixvatra.security.update.VersionUtils;

import java.util.Iterator;

public class UpdateManager {
	
	private static UpdateManager instance;
	
	/**
	 * A null value means startUpdate has not run, and CleanupThread then falls back to the asset
	 * file.
	 */
	UpdateConfig updateInfo = null;
	
	/**
	 * Volatile, so getReady on other threads sees the flag that updateResources writes.
	 */
	private volatile boolean ready = false;
	
	private static final String ENCODING = "utf-8";
	
	private static final String VERSION_FILE = "version.ini";
		
	private UpdateManager() {
	    updateInfo = null;
	    ready = false;
	}
	
	/**
	 * Synchronized, so overlapping threaded and inline startUpdate calls do not walk and copy at
	 * the same time.
	 */
	final synchronized void updateResources() {
		final UpdateConfig updateInfo = this.updateInfo;
		// ready is false for the whole walk and is set true only after it completes; an early
		// return leaves it false.
		ready = false;
		Iterator<String> i = updateInfo.getGroups().iterator();
		Context context = MoSecurityApplication.getInstance().getApplicationContext();
		ApplicationInfo ai = null;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		String strResData = PathHelper.normalizePath(PathHelper.normalizePath(ai.dataDir) + updateInfo.getValue("data", "path_data"));
		
		while (i.hasNext()) {
		    String grp = i.next();
		    if(grp.equals("data") || grp.equals("config")) {
		        continue;
		    }
		    UpdateItem ui = new UpdateItem();
		    ui.load(updateInfo, grp);
		    if(3 != ui.type) {
		        continue;
		    }
		    // Every type 3 item is registered, whether or not its file needs copying.
		    UpdateConfig2.getInstance().putItem(grp, ui);
            // Only when compare returns a positive value, meaning the configured version is
            // greater than the file's version, is the file released and recopied from the group's
            // path_res.
            if(VersionUtils.compare(updateInfo.getValue(grp, "version"), PathHelper.getFileVersion(ui.type, strResData + ui.fileName)) > 0) {
                UpdateConfig2.releaseFile(strResData + ui.fileName);
                    UpdateConfig2.copyResource(updateInfo.getValue(grp, "path_res"), strResData + ui.fileName);
            }
		}
		ready = true;
	}
	
	public void startCheck() {
	    Context context = MoSecurityApplication.getInstance().getApplicationContext();
	    if(null == context) {
	        return;
	    }
	    CleanupThread thread = new CleanupThread(this, context);
	    thread.start();
	}
	
	public static synchronized UpdateManager getInstance() {
		if(null == instance) instance = new UpdateManager();
		return instance;
	}
	
	public boolean getReady() {
	    return ready;
	}
	
	public void startUpdate(UpdateConfig cfg, boolean threaded) {
		// A null config is ignored, leaving both updateInfo and ready unchanged.
		if(null == cfg) return;
		updateInfo = cfg;
		if(threaded) {
			UpdateThread ut = new UpdateThread(this);
			ut.start();
		} else {
			updateResources();
		}
	}
}
