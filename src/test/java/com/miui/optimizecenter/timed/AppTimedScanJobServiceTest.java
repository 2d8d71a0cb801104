package com.miui.optimizecenter.timed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.miui.optimizecenter.appcleaner.AppCleanCnSettings;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.clean.CacheSizeLimit;
import app.settings2.CleanSettings;

@RunWith(RobolectricTestRunner.class)
public class AppTimedScanJobServiceTest {

    @Before
    @After
    public void freshStores() {
        TestJobs.resetStores();
    }

    @Test
    public void delayJobSchedulesTheDailyWeChatScanWhichNotifies() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestJobs.grantStorage();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(context.getPackageManager()).installPackage(weChat);
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm/cache/img.tmp");
        cache.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(cache, "rw")) {
            raf.setLength(150_000_000L);
        }
        // the WeChat cleaner's settings: alert on at 100 MB
        CleanSettings.getInstance(context).createEditor().setWechatCleanAlertSwitch(true).commit();
        AppCleanCnSettings.getInstance(context).edit().setWechatTimedAutoScanNotifySize(CacheSizeLimit.M100).commit();

        // the one-shot delay job schedules the daily scan
        AppDelayJobService delay = Robolectric.buildService(AppDelayJobService.class).create().get();
        assertFalse(delay.onStartJob(TestJobs.params(100006)));
        JobInfo daily = context.getSystemService(JobScheduler.class).getPendingJob(100004);
        assertNotNull(daily);
        assertEquals(86400000L, daily.getIntervalMillis());

        // a day later the daily scan runs
        TestJobs.await(() -> AppCleanCnSettings.getInstance(context).getAppLastAutoScanTime() > 0);
        AppCleanCnSettings.getInstance(context).edit()
                .setAppLastAutoScanTime(System.currentTimeMillis() - 25 * 3600_000L).commit();
        AppTimedScanJobService scan = Robolectric.buildService(AppTimedScanJobService.class).create().get();
        assertTrue(scan.onStartJob(TestJobs.params(100004)));
        TestJobs.awaitFinished(scan);

        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(3000);
        assertNotNull(posted);
        assertEquals("miui.intent.action.GARBAGE_SELMEVIO_WECHAT",
                shadowOf(posted.contentIntent).getSavedIntent().getAction());
    }
}
