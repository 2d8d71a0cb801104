package com.miui.optimizecenter.appcleaner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppCleanerActivityTest {

    public static File write(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @org.junit.After
    public void tearDown() throws Exception {
        // the consent given here is cached in a static field; later tests start from a new user
        java.lang.reflect.Field consent =
                com.miui.optimizecenter.common.DisclaimerUtils.class.getDeclaredField("needAgree");
        consent.setAccessible(true);
        consent.setBoolean(null, false);
        // and the installed-app list (with WeChat) is cached in a singleton of this run's package manager
        com.miui.optimizecenter.common.appcache.AppCacheManager.Companion.setInstance(null);
        // the scan manager keeps this run's application
        java.lang.reflect.Field scans = scan.ScanManager.class.getDeclaredField("instance");
        scans.setAccessible(true);
        scans.set(null, null);
    }

    @Test
    public void weChatJunkIsScannedAndCleanedByTheAction() throws Exception {
        // WeChat is installed on this phone
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(weChat);
        File log = write("Android/data/com.tencent.mm/cache/1.tmp", 4096);
        File picture = write("Android/data/com.tencent.mm/MicroMsg/image2/pic.jpg", 3000);

        Intent intent = new Intent("miui.intent.action.GARBAGE_SELMEVIO_WECHAT");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<AppCleanerActivity> controller =
                Robolectric.buildActivity(AppCleanerActivity.class, intent).setup().visible();
        AppCleanerActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        // the privacy notice on first use: agree
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            notice.findViewById(android.R.id.button1).performClick();
        }

        long end = System.currentTimeMillis() + 10000;
        while (log.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(log.exists());
        assertTrue(picture.exists());
        // the result page: the cards that follow the clean
        androidx.recyclerview.widget.RecyclerView result =
                activity.findViewById(com.miui.alterel.R.id.result_recycler_view);
        assertTrue(result.isShown());
        assertTrue(result.getAdapter().getItemCount() > 0);
        // the "More tools" row shows the size of the chat media
        java.util.List<String> shown = new java.util.ArrayList<>();
        com.miui.optimizecenter.selmevio.SelmeVioActivityTest.texts(result, shown);
        assertTrue(shown.toString(), shown.contains(app.util2.SizeUtil.formatSizeWithUnit(3000)));
        controller.pause().stop().destroy();
    }
}
