package com.miui.optimizecenter.timed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.miui.optimizecenter.manager.engine.EngineScans;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.clean2.AlteRelJobs;
import app.settings2.CleanSettings;

@RunWith(RobolectricTestRunner.class)
public class TimedUpdateCleanUpDbJobServiceTest {

    @Before
    @After
    public void freshStores() {
        TestJobs.resetStores();
    }

    @Test
    public void updateJobUpdatesBothEnginesAndStoresTheTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();
        TimedUpdateCleanUpDbJobService service = startUpdateJobOnWifi(context);
        TestJobs.awaitFinished(service);

        TestJobs.await(() -> CleanSettings.getInstance(context).getCleanupDbAutoUpdateTime() >= before);

        // with the MI engine chosen in settings, the main scan's leftover scan runs it and finds the
        // folder that the server's new rule names
        com.miui.optimizecenter.settings2.CleanSettings.getInstance(context).edit()
                .setScanEngine(com.miui.optimizecenter.cleanoptions.CleanEngine.BY_MI).commit();
        File gone = new File(Environment.getExternalStorageDirectory(), "gone/a.bin");
        gone.getParentFile().mkdirs();
        Files.write(gone.toPath(), new byte[100]);
        assertEquals(Map.of(2, Map.of(gone.getParent(), 100L)), EngineScans.scan(context, 2));
    }

    @Test
    public void stoppedUpdateJobLeavesTheNextJobsLockHeld() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();
        TimedUpdateCleanUpDbJobService service = startUpdateJobOnWifi(context);
        // the device leaves idle: the system stops the job, and the scan job then takes the lock
        assertFalse(service.onStopJob(TestJobs.params(100003)));
        assertTrue(AlteRelJobs.tryAcquire());
        try {
            // the update already under way still ends
            TestJobs.await(() -> CleanSettings.getInstance(context).getCleanupDbAutoUpdateTime() >= before);
            for (int i = 0; i < 20; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(100);
            }
            assertFalse(AlteRelJobs.tryAcquire());
        } finally {
            AlteRelJobs.releaseCleanManager();
        }
    }

    private static TimedUpdateCleanUpDbJobService startUpdateJobOnWifi(Context context) throws Exception {
        server.StubServer.start();
        CleanSettings.getInstance(context).createEditor().setFirstUseAlteRel(false).commit();
        com.miui.optimizecenter.settings2.CleanSettings.setConnAllowed(true);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TimedUpdateCleanUpDbJobService service =
                Robolectric.buildService(TimedUpdateCleanUpDbJobService.class).create().get();
        assertTrue(service.onStartJob(TestJobs.params(100003)));
        return service;
    }
}
