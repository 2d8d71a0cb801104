package com.miui.optimizecenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import com.miui.optimizecenter.cloudcontrol.CloudControlSyncJobService;
import com.miui.optimizecenter.timed.TimedScanJobService;
import com.miui.optimizecenter.timed.TimedUpdateCleanUpDbJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Test
    public void startSchedulesTheTimedJobs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof Application);
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        Set<String> services = new HashSet<>();
        // The background init waits 2 s before it schedules.
        for (int i = 0; i < 100 && services.size() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            services.clear();
            for (JobInfo job : scheduler.getAllPendingJobs()) {
                services.add(job.getService().getClassName());
            }
        }
        assertTrue(services.toString(), services.contains(TimedScanJobService.class.getName()));
        assertTrue(services.toString(), services.contains(TimedUpdateCleanUpDbJobService.class.getName()));
        assertTrue(services.toString(), services.contains(CloudControlSyncJobService.class.getName()));
    }
}
