/*
 * A Runnable that opens the advertised app by package name through IntentUtil, using the manager's
 * context. It then records an open-app statistic built from the ad's category, test key, id as a
 * string and package name.
 */
package com.miui.optimizecenter.information;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.information.card.AdInfo;
import com.miui.optimizecenter.util.IntentUtil;

class OpenAppTask implements Runnable {
    final AdInfo entry;
    final InstallCacheManager manager;

    OpenAppTask(InstallCacheManager installCacheManager, AdInfo adInfo) {
        this.manager = installCacheManager;
        this.entry = adInfo;
    }

    @Override
    public void run() {
        IntentUtil.launchApp(this.manager.context, this.entry.getPackageName());
        AlteRelStatHelper.Information.recordOpenApp(this.entry.getStatCategory(), this.entry.getTestKey(), String.valueOf(this.entry.getAdId()), this.entry.getPackageName());
    }
}
