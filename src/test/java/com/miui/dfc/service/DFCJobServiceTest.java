package com.miui.dfc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.miui.dfc.DFCDupFilesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DFCJobServiceTest {
    @Test
    public void backgroundScanCachesTheDuplicateGroupsOnACoolChargedPhone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        dcim.mkdirs();
        download.mkdirs();
        byte[] photo = new byte[3000];
        photo[7] = 1;
        Files.write(new File(dcim, "a.jpg").toPath(), photo);
        Files.write(new File(download, "a copy.jpg").toPath(), photo);
        Files.write(new File(download, "other.jpg").toPath(), new byte[3000]);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));

        // The app schedules the job in its background start-up work.
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        JobInfo job = null;
        for (int i = 0; i < 100 && job == null; i++) {
            Thread.sleep(50);
            job = scheduler.getPendingJob(200001);
        }
        assertTrue(job.isRequireDeviceIdle());
        assertEquals(6 * 60 * 60 * 1000L, job.getIntervalMillis());

        DFCJobService service = Robolectric.setupService(DFCJobService.class);
        service.onStartJob(null);
        DFCDupFilesManager manager = DFCDupFilesManager.getInstance();
        for (int i = 0; i < 200 && manager.getTotalGroupCount() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(1, manager.getTotalGroupCount());
        assertEquals(3000, manager.getTotalSize());
        assertEquals(2, manager.getTotalFileCount());
    }
}
