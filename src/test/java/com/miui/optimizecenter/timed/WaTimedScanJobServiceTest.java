package com.miui.optimizecenter.timed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class WaTimedScanJobServiceTest {

    /** On an international device the job scans WhatsApp's files and posts their size (notification 5000). */
    @Test
    public void internationalDeviceScansWhatsAppAndPostsItsSize() throws Exception {
        ShadowSystemProperties.override("ro.product.mod_device", "alterel_global");
        Context context = RuntimeEnvironment.getApplication();
        TestJobs.grantStorage();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        File media = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/v.mp4");
        media.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(media, "rw")) {
            raf.setLength(600_000_000L);
        }
        // alerts on and no scan yet (the settings' defaults)

        WaTimedScanJobService service = Robolectric.buildService(WaTimedScanJobService.class).create().get();
        assertTrue(service.onStartJob(TestJobs.params(100005)));
        TestJobs.await(() -> shadowOf(context.getSystemService(NotificationManager.class)).getNotification(5000) != null);
    }
}
