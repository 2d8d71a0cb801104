/*
 * Runs on the UI thread after a status-1 change and shows a toast naming the app, with the title
 * taken from the install cache entry for the package.
 */
package com.miui.optimizecenter.appspecificclean.fragment;

import android.content.res.Resources;

import com.miui.alterel.R;
import com.miui.optimizecenter.information.InstallCacheManager;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.util.AndroidUtils;

class DownloadingToastRunnable implements Runnable {
    final AppInfoChangeListener listener;
    final String packageName;

    DownloadingToastRunnable(AppInfoChangeListener listener, String packageName) {
        this.listener = listener;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        AdInfo adInfo = InstallCacheManager.getInstance(listener.fragment.getActivity()).getEntry(packageName);
        // A package with no cache entry produces no toast; the entry is looked up when the
        // runnable runs, not when it was posted.
        if (adInfo == null) {
            return;
        }
        Resources resources = listener.fragment.getActivity().getResources();
        AndroidUtils.showToast(listener.fragment.getActivity(), resources.getString(R.string.start_downloading_app, adInfo.getTitle()));
    }
}
