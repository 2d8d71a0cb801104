/*
 * Shows a toast naming the app whose download has started. It looks up the package in the install
 * cache of the activity reached through owner.owner and formats the entry's title into the
 * start_downloading_app string. If the cache has no entry for the package, no toast is shown.
 * ItemChangeListener posts this to the UI thread.
 */
package com.miui.optimizecenter.cleanup;

import android.content.res.Resources;

import com.miui.alterel.R;
import com.miui.optimizecenter.information.InstallCacheManager;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.util.AndroidUtils;

class DownloadStartToast implements Runnable {
    final ItemChangeListener owner;
    final String packageName;

    DownloadStartToast(ItemChangeListener owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        AdInfo adInfo = InstallCacheManager.getInstance(owner.owner.activity).getEntry(packageName);
        if (adInfo == null) {
            return;
        }
        Resources resources = owner.owner.activity.getResources();
        String formatted = resources.getString(R.string.start_downloading_app, adInfo.getTitle());
        AndroidUtils.showToast(owner.owner.activity, formatted);
    }
}
