package com.miui.optimizecenter.timed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.miui.optimizecenter.memoryclean.OneKeyCleanActivity;
import com.miui.optimizecenter.selmevio.SelmeVioActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.settings2.CleanSettings;

/** The daily job's other notices: low storage and memory use, each on the app's channel, each tap opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    @After
    public void freshStores() {
        TestJobs.resetStores();
    }

    private static void assertOpens(Context context, Notification posted, Class<?> screen) {
        assertNotNull(posted);
        assertEquals("com.miui.alterel", posted.getChannelId());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), context.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }

    @Test
    public void lowStorageAndMemoryNoticesOpenTheirScreens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestJobs.grantStorage();
        // a 64 GB data partition with 2 GB free (below the 3000 MB low-storage line)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (64_000_000_000L / 4096), (int) (2_000_000_000L / 4096), (int) (2_000_000_000L / 4096));
        // 6 GB of memory, 1.5 GB free: 75 % in use
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 6L << 30;
        memory.availMem = 3L << 28;
        shadowOf(context.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        CleanSettings.getInstance(context).createEditor().setFirstUseAlteRel(false).setCleanAlertSwitchNew(true).commit();
        com.miui.optimizecenter.settings2.CleanSettings.setConnAllowed(true);

        TimedScanJobService service = Robolectric.buildService(TimedScanJobService.class).create().get();
        assertTrue(service.onStartJob(TestJobs.params(100001)));
        TestJobs.awaitFinished(service);

        NotificationManager nm = context.getSystemService(NotificationManager.class);
        TestJobs.await(() -> shadowOf(nm).getNotification(6002) != null);
        assertNotNull(nm.getNotificationChannel("com.miui.alterel"));
        assertOpens(context, shadowOf(nm).getNotification(2008), SelmeVioActivity.class);
        assertOpens(context, shadowOf(nm).getNotification(6002), OneKeyCleanActivity.class);
    }
}
