package com.miui.optimizecenter.timed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.miui.optimizecenter.manager.engine.AbsEngine;
import com.miui.optimizecenter.manager.engine.EngineDesc;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.settings2.CleanSettings;
import scan.ScanOptions;

@RunWith(RobolectricTestRunner.class)
public class TimedUpdateCleanUpDbJobServiceTest {

    @Before
    @After
    public void freshStores() {
        TestJobs.resetStores();
    }

    @Test
    public void updateJobUpdatesBothEnginesAndStoresTheTime() throws Exception {
        server.StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        CleanSettings.getInstance(context).createEditor().setFirstUseAlteRel(false).commit();
        com.miui.optimizecenter.settings2.CleanSettings.setConnAllowed(true);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        long before = System.currentTimeMillis();

        TimedUpdateCleanUpDbJobService service =
                Robolectric.buildService(TimedUpdateCleanUpDbJobService.class).create().get();
        assertTrue(service.onStartJob(TestJobs.params(100003)));
        TestJobs.awaitFinished(service);

        TestJobs.await(() -> CleanSettings.getInstance(context).getCleanupDbAutoUpdateTime() >= before);

        // the MI engine's next leftover scan finds the folder that the server's new rule names
        File gone = new File(Environment.getExternalStorageDirectory(), "gone/a.bin");
        gone.getParentFile().mkdirs();
        Files.write(gone.toPath(), new byte[100]);
        List<String> leftovers = new CopyOnWriteArrayList<>();
        boolean[] scanned = new boolean[1];
        ScanOptions options = new ScanOptions();
        options.addRange(2, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
        AbsEngine.createEngine(EngineDesc.MI, context, (AbsEngine.EngineScanListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AbsEngine.EngineScanListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onTargetScan")) {
                        leftovers.add((String) args[2]);
                    } else if (method.getName().equals("onScanFinished")) {
                        scanned[0] = true;
                    }
                    return null;
                })).startScan(options);
        TestJobs.await(() -> scanned[0]);
        assertEquals(Arrays.asList(gone.getParent()), leftovers);
    }
}
