package com.miui.optimizecenter.cloudbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import com.miui.alterel.R;
import com.miui.optimizecenter.cleanoptions.AutoCleanInterval;
import com.miui.optimizecenter.settings2.CleanSettings;
import com.miui.optimizecenter.timed.TestJobs;
import com.xiaomi.settingsdk.backup.CloudBackupServiceBase;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {

    @Before
    @After
    public void freshStores() {
        TestJobs.resetStores();
    }

    /** The settings screen's memory-scan switch, alert interval and news switch (on with memory scan here); the Junk alert switch, untouched at the backup, goes off with memory scan on. */
    private static void change(Context context, boolean scanMemory, AutoCleanInterval interval) {
        CleanSettings.getInstance(context).edit().setScanMemory(scanMemory).setCleanupTimeInterval(interval, true).commit();
        if (scanMemory) CleanSettings.getInstance(context).edit().setCleanAlertSwitch(false).commit();
        news(context).edit().putBoolean(context.getString(R.string.preference_key_information_setting_close), scanMemory).commit();
    }

    private static SharedPreferences news(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void awaitRestored(Context context) throws InterruptedException {
        CleanSettings settings = CleanSettings.getInstance(context);
        TestJobs.await(() -> !settings.isScanMemory() && settings.getCleanupTimeInterval() == AutoCleanInterval.SEVEN_DAYS
                && settings.isCleanAlertSwitchOn()
                && !news(context).getBoolean(context.getString(R.string.preference_key_information_setting_close), true));
    }

    @Test
    public void cloudAndLocalBackupRestoreTheSettings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        change(context, false, AutoCleanInterval.SEVEN_DAYS);

        // the cloud backup client binds the service, saves, and later gives the save back
        CloudBackupServiceBase.BackupBinder binder = (CloudBackupServiceBase.BackupBinder)
                Robolectric.buildService(SettingsCloudBackUpService.class).create().get().onBind(new Intent());
        JSONObject saved = binder.backup();
        change(context, true, AutoCleanInterval.DAILY);
        binder.restore(saved);
        awaitRestored(context);

        // the system's backup app: a full backup into a file, restored with its version
        SettingsLocalBackupAgent agent = Robolectric.buildBackupAgent(SettingsLocalBackupAgent.class).create().get();
        File file = new File(context.getCacheDir(), "settings.bak");
        // (left open: closing one under the JVM's module rules is refused)
        int version = agent.fullBackup(ParcelFileDescriptor.open(file,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY));
        change(context, true, AutoCleanInterval.DAILY);
        assertTrue(CleanSettings.getInstance(context).isScanMemory());
        assertEquals(0, agent.restore(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), version));
        awaitRestored(context);
        assertFalse(CleanSettings.getInstance(context).isScanMemory());
    }
}
