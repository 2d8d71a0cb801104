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
import com.miui.optimizecenter.videoclean.VideoCleanActivity;
import com.miui.optimizecenter.videoclean.VideoCleanSettings;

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

/** The daily job's other notices: low storage, memory use, videos; each on the app's channel, each tap opening its screen. */
// In the daily scan test's sandbox: its full scan's rule classes keep the first storage root (see there).
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void eachNoticeOfTheDailyJobOpensItsScreen() throws Exception {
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

        // a day later, with room again (the notices swiped away): a short-video app's videos above
        // the video reminder size of 500 MB
        nm.cancelAll();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (64_000_000_000L / 4096), (int) (20_000_000_000L / 4096), (int) (20_000_000_000L / 4096));
        VideoCleanSettings.getInstance().setSizeThresholdIndex(1);
        CleanSettings.getInstance(context).createEditor().setCleanAlertSwitchNew(false).setVideoCleanAlertSwitch(true)
                .setLastPlannedScanTime(System.currentTimeMillis() - 25 * 3600_000L).commit();
        File video = new File(Environment.getExternalStorageDirectory(), "Android/data/com.ss.android.ugc.aweme/cache/a.mp4");
        video.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(video, "rw")) {
            raf.setLength(600_000_000L);
        }
        TimedScanJobService next = Robolectric.buildService(TimedScanJobService.class).create().get();
        assertTrue(next.onStartJob(TestJobs.params(100001)));
        TestJobs.awaitFinished(next);
        assertOpens(context, shadowOf(nm).getNotification(9000), VideoCleanActivity.class);
    }
}
