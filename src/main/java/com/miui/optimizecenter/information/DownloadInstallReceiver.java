/*
 * Forwards download and install broadcasts to the shared InstallCacheManager, keyed by the
 * packageName extra.
 */
package com.miui.optimizecenter.information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing errorCode defaults to -100, which matches no case, so the broadcast is
        // ignored.
        int errCode = intent.getIntExtra("errorCode", -100);
        switch (errCode) {
            case -6:
            case -3:
            case -2:
            case -1:
            case 1:
            case 2:
            case 3:
            case 4:
                String packageName = intent.getStringExtra("packageName");
                InstallCacheManager.getInstance(context).updateStatus(packageName, errCode);
                break;
            case 5:
                String packageName2 = intent.getStringExtra("packageName");
                int progress = intent.getIntExtra("progress", -1);
                // Code 5 carries progress. A value of 100 is dropped, while 40 becomes
                // updateProgress(pkg, 5, 40), and a missing extra passes -1.
                if (progress != 100) {
                    InstallCacheManager.getInstance(context).updateProgress(packageName2, errCode, progress);
                    break;
                } else {
                    return;
                }
        }
    }
}
