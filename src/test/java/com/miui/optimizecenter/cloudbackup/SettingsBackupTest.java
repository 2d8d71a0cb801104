package com.miui.optimizecenter.cloudbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.miui.optimizecenter.whitelist.WhiteListManager;
import com.xiaomi.settingsdk.backup.CloudBackupServiceBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.clean.CleanInterval;
import clean.settings.AlteRelSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsBackupTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
        }
    }

    private void setSettings(boolean memoryScan, CleanInterval interval) {
        AlteRelSettings.getInstance(context).newEditor()
                .setMemoryScanEnabled(memoryScan)
                .setCleanupTimeInterval(interval, true)
                .commit();
    }

    @Test
    public void cloudBackupServiceRestoresSettingsAndWhiteList() throws Exception {
        AlteRelSettings settings = AlteRelSettings.getInstance(context);
        setSettings(false, CleanInterval.SEVEN_DAYS);
        WhiteListManager.getInstance(context).addAdWhiteList("ads", "/sdcard/ads");

        SettingsCloudBackUpService service =
                Robolectric.buildService(SettingsCloudBackUpService.class).create().get();
        CloudBackupServiceBase.BackupBinder binder =
                (CloudBackupServiceBase.BackupBinder) service.onBind(new Intent());
        JSONObject saved = binder.backup();
        assertEquals(0, saved.getInt("version"));

        setSettings(true, CleanInterval.DAILY);
        WhiteListManager.getInstance(context).removeAdWhiteList("/sdcard/ads");
        binder.restore(saved);

        waitFor(() -> !settings.isMemoryScanEnabled());
        assertFalse(settings.isMemoryScanEnabled());
        assertEquals(CleanInterval.SEVEN_DAYS, settings.getCleanupTimeInterval());
        assertTrue(WhiteListManager.getInstance(context).isInWhiteList("/sdcard/ads/x"));
    }

    @Test
    public void localBackupAgentRefusesOtherVersions() {
        SettingsLocalBackupAgent agent = Robolectric.buildBackupAgent(SettingsLocalBackupAgent.class).get();
        assertEquals(1, agent.restore(null, 2));
    }
}
