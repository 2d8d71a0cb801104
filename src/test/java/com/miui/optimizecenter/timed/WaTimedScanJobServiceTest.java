package com.miui.optimizecenter.timed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

@RunWith(RobolectricTestRunner.class)
public class WaTimedScanJobServiceTest {

    /** The WhatsApp scan is for international builds: on this domestic one the job ends at once, scanning and posting nothing. */
    @Test
    public void domesticBuildSkipsTheWhatsAppScan() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestJobs.grantStorage();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        File media = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video/v.mp4");
        media.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(media, "rw")) {
            raf.setLength(600_000_000L);
        }
        // alerts on and no scan yet (the settings' defaults)

        WaTimedScanJobService service = Robolectric.buildService(WaTimedScanJobService.class).create().get();
        assertFalse(service.onStartJob(TestJobs.params(100005)));
        assertNull(shadowOf(context.getSystemService(NotificationManager.class)).getNotification(5000));
    }
}
