package com.miui.optimizecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miui.optimizecenter.timed.TestJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AutoUpdateCLeanupDBServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshStores() {
        TestJobs.resetStores();
    }

    private ServiceController<AutoUpdateCLeanupDBService> start(int networkType) {
        server.StubServer.start();
        ShadowSystemProperties.override("persist.sys.sc_allow_conn", "true");
        app.settings2.CleanSettings.getInstance(context).createEditor().setFirstUseAlteRel(false).commit();
        com.miui.optimizecenter.settings2.CleanSettings.setConnAllowed(true);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(context, AutoUpdateCLeanupDBService.class);
        return Robolectric.buildService(AutoUpdateCLeanupDBService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void updatesTheRulesOnWifiAndStoresTheTime() throws Exception {
        long before = System.currentTimeMillis();
        AutoUpdateCLeanupDBService service = start(ConnectivityManager.TYPE_WIFI).get();
        TestJobs.await(() -> Preferences.getAutoUpdateCLeanupDBTime(context) >= before);
        // Once every engine has reported, the service stops itself.
        TestJobs.await(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopsWithoutUpdatingOnMobileData() {
        AutoUpdateCLeanupDBService service = start(ConnectivityManager.TYPE_MOBILE).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, Preferences.getAutoUpdateCLeanupDBTime(context));
    }
}
