package com.alterel.privacy.browser;

import android.content.Context;
import android.text.TextUtils;

import com.alterel.common.AppLog;
import com.alterel.privacy.scanitem.BrowserDataItem;
import com.alterel.privacy.scanitem.BrowserItem;

public class BrowserDataCleaner {
	
	private BrowserHistoryCleaner database = null;
	
	public BrowserDataCleaner(Context context) {
		database=new BrowserHistoryCleaner(context);
	}
	
	public void removeItem(BrowserDataItem item){
		database.deleteHistoryItem(item);
	}
	
	public void clearItem(BrowserDataItem item){
		database.deleteSearchHistory(item);
	}
	
	public void cleanItem(Context context, BrowserItem item){
		
		if(item==null){
			return;
		}
		// Non-system browsers are cleaned through files at getPath(); the system browser by type: 1
		// history, 2 searches, others nothing.
		if(!item.isEnabled()){
			cleanUnsysBrowser(context, item);
		}else{
			
			int cleanType=item.getType();
			switch(cleanType){
				case 1:
					database.removeSysBrowserHistory(item.getPackageName());
					break;
				case 2:
					database.removeBrowserSearches();
					break;
				default:
					break;
			}
		}
		
	}

	private boolean cleanUnsysBrowser(Context context, BrowserItem item) {
		if (item == null || TextUtils.isEmpty(item.getPath())) {
			return false;
		}

		boolean result = false;
		String path = item.getPath();
		// Files are only deleted when the path contains the package name, keeping deletion
		// inside that app's data.
		if (path.contains(item.getPackageName())) {
			deleteBrowserFiles(context, item.getPackageName(), path);
			
			AppLog.logPrivacy("Delete UnSysBrowserData Over --> " + path);
			
			result = true;
		}

		return result;
	}
	
	private void deleteBrowserFiles(Context ctx, String pkg, String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}

		// An empty package deletes the whole path (as root through RootManager, whose root keeper
		// is not in this build: the files this app may delete); a package not listed below leaves
		// everything untouched.
		if (TextUtils.isEmpty(pkg) ) {
			BrowserHistoryScanner.clearBrowserFile(path);
		} else if (pkg.equals("com.opera.mini.android")) {
			// The boolean selects the Oupeng variant of the Opera Mini routine.
			BrowserHistoryScanner.clearOperaMiniHistory(ctx, false, path);
		} else if (pkg.equals("com.oupeng.mini.android")) {
			BrowserHistoryScanner.clearOperaMiniHistory(ctx, true, path);
		} else if (pkg.equals("com.opera.browser")) {
			BrowserHistoryScanner.clearOperaHistory(path);
		} else if (pkg.equals("com.oupeng.browser")) {
			BrowserHistoryScanner.clearOperaHistory(path);
		} else if (pkg.equals("com.android.chrome")) {
			BrowserHistoryScanner.clearChromeHistory(ctx, path);
		} else if (pkg.equals("com.UCMobile")) {
			BrowserHistoryScanner.clearBrowserFile(path);
		} else if (pkg.equals("com.tencent.mtt")) {
			BrowserHistoryScanner.clearQQBrowserHistory(ctx, path);
		}
	}

}
