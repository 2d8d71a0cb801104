package com.miui.optimizecenter.timed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.miui.optimizecenter.MainActivity;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import app.settings2.CleanSettings;

// A sandbox of its own: the full scan loads rule classes that keep the storage root of the first
// test to load them in static fields (WhiteListRules), which would hold this test's root for others.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimedScanJobServiceTest {

    @Before
    @After
    public void freshStores() {
        TestJobs.resetStores();
    }

    private static void junk(String path, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
    }

    @Test
    public void dailyScanPostsTheJunkNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestJobs.grantStorage();
        // a 64 GB data partition with 20 GB free (not low)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (64_000_000_000L / 4096), (int) (20_000_000_000L / 4096), (int) (20_000_000_000L / 4096));
        // consent on the main screen: the privacy "Agree" and the disclaimer's "Allow"; settings
        // untouched (alert on, above 100 MB on this storage)
        CleanSettings.getInstance(context).createEditor().setPrivacyAccess().setFirstUseAlteRel(false).commit();
        // 150 MB left in the data folder of an app that is no longer installed
        junk("Android/data/com.example.gone/cache/c.tmp", 150_000_000L);

        TimedScanJobService service = Robolectric.buildService(TimedScanJobService.class).create().get();
        assertTrue(service.onStartJob(TestJobs.params(100001)));
        TestJobs.awaitFinished(service);

        NotificationManager nm = context.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(nm).getNotification(2000);
        assertNotNull(posted);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("miui.intent.action.GARBAGE_CLEANUP", tap.getAction());
        assertTrue(tap.getBooleanExtra("extra_auto_start_scan", false));
        assertEquals(MainActivity.class.getName(),
                context.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }
}
