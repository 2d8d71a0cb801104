/*
 * Looks up a cloud tag for each directory in a list on its own named thread and reports progress
 * to a remote IQueryInfoCallback. The shared CleanCloudEngine is reset and given the network id
 * and external storage path before any query. The callback first gets onStartQuery with the list
 * size. For each directory it then gets onQueryItem with a 1-based index and onQueryItemEnd with
 * the tag found, and finally onQueryFinish. A RemoteException from any callback call ends the loop
 * and skips onQueryFinish.
 */
package com.alterel;

import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alterel.cache2.NetworkGate;
import com.alterel.cleancloud.CleanCloudEngine;
import com.alterel.cleancloud.CleanCloudEngine.CloudResult;
import com.alterel.cleancloud.core.CleanCloudCore;
import com.alterel.sdk.IQueryInfoCallback;

import java.util.Iterator;
import java.util.List;

class QueryDirThread extends Thread {
	final CleanService.KSCleanerImp owner;
	final IQueryInfoCallback callback;
	final List paths;

	QueryDirThread(CleanService.KSCleanerImp owner, String taskName, IQueryInfoCallback callback, List paths) {
		super(taskName);
		this.owner = owner;
		this.callback = callback;
		this.paths = paths;
	}

	@Override
	public void run() {
	    CleanCloudEngine engine = CleanCloudCore.getEngine();
	    String netId = NetworkGate.getNetId();
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        engine.reset();
        engine.setNetId(netId);
        engine.setStoragePath(sdcard);
        try {
            callback.onStartQuery(paths.size());
            Iterator it = paths.iterator();
            int index = 0;
            while (it.hasNext()) {
                String dir = (String) it.next();
                // A true answer ends the loop before this directory is queried, but onQueryFinish
                // is still sent after it.
                boolean stopQuery = callback.onQueryItem(dir, ++index);
                if(stopQuery){
                    // break for user control.
                    break;
                }
                
                // Stays empty when no result carries a non-empty tag.
                String query_tag = "";
                CloudResult[] results = engine.query(dir, true, true, netId);
                if(results != null && results.length > 0){
                    // query from tail.
                    for(int i = results.length-1; i >= 0; i--){
                        CloudResult res = results[i];
                        if(res != null && res.data != null && res.data.info != null && !TextUtils.isEmpty(res.data.info.tag)){
                            query_tag = res.data.info.tag;
                            break;
                        }
                    }
                }
                
                callback.onQueryItemEnd(dir,query_tag);
            }
            callback.onQueryFinish();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
	}
}
