package com.miui.optimizecenter.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.xiaomi.market.IAppDownloadManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import advert.AdItem;

@RunWith(RobolectricTestRunner.class)
public class MarketSdkHelperTest {
    /**
     * An ad's download goes through the app store: a newer store answers from its float-card data
     * (downloadable while the app is missing, upgradable once installed), an older one gets the
     * download request through its bound download service.
     */
    @Test
    public void adDownloadsGoThroughTheAppStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InstallCacheManager.setInstance(null); // a fresh process
        install("com.xiaomi.market", 1914700);
        AdItem ad = new AdItem(new JSONObject().put("id", 101).put("packageName", "com.example.game")
                .put("floatCardData", "com.example.game").put("ex", "ex101"), "rs");
        InstallCacheManager manager = InstallCacheManager.getManager(app);

        manager.dispatchAd(ad);
        assertSame(ad, manager.getAd("com.example.game"));
        install("com.example.game", 1);
        manager.dropFinishedAd(ad);
        assertNull(manager.getAd("com.example.game"));

        // an older store: the request goes to its download service
        List<String> requests = new ArrayList<>();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xiaomi.market.service.AppDownloadService").setPackage("com.xiaomi.market"),
                new ComponentName("com.xiaomi.market", "AppDownloadService"),
                new IAppDownloadManager.Stub() {
                    @Override
                    public void download(Bundle bundle) {
                        requests.add(bundle.getString("packageName") + " " + bundle.getString("extra_query_params"));
                    }

                    @Override
                    public void downloadByUri(Uri uri) {
                    }

                    @Override
                    public void downloadByPackageName(String packageName, int code) {
                    }
                });
        install("com.xiaomi.market", 1914200);
        List<Integer> states = new ArrayList<>();
        manager.addListener((pkg, status, progress) -> states.add(status));
        manager.dispatchAd(ad);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.example.game {\"ext_passback\":\"ex101\"}"), requests);
        assertEquals(List.of(10), states);
    }

    private static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
