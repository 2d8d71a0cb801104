package com.miui.optimizecenter.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.storage.IStorageManager;
import android.widget.CompoundButton;

import com.miui.alterel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import app.settings2.CleanSettings;
import miui.storage.CldStorageService;

/** The power acceleration screen on a device whose storage service defragments (CLD). */
@RunWith(RobolectricTestRunner.class)
public class PowerAccelerationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static CldStorageService deviceStorage(int fragLevel) {
        CldStorageService storage = new CldStorageService(fragLevel);
        ShadowServiceManager.addBinderService("mount", IStorageManager.class, storage);
        return storage;
    }

    @Test
    public void switchingOnSavesTheSettingAndDefragmentsAFragmentedStorage() throws Exception {
        CldStorageService storage = deviceStorage(2);
        PowerAccelerationActivity activity = Robolectric.buildActivity(PowerAccelerationActivity.class).setup().get();
        CompoundButton button = activity.findViewById(R.id.switchbutton);
        button.performClick();
        for (int i = 0; i < 100 && storage.getTriggerCount() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, storage.getTriggerCount());
        assertTrue(CleanSettings.getInstance(app).isPowerAccelerationEnabled());
        assertEquals(app.getString(R.string.power_acceleration_enabled_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTriggerRunsAtLevelsTwoAndThreeOnly() {
        CldStorageService storage = deviceStorage(1);
        TriggerTask.triggerIfNeeded();
        assertEquals(0, storage.getTriggerCount());
        storage = deviceStorage(3);
        TriggerTask.triggerIfNeeded();
        assertEquals(1, storage.getTriggerCount());
    }

    @Test
    public void withoutDefragmentationTheScreenCloses() {
        assertTrue(Robolectric.buildActivity(PowerAccelerationActivity.class).setup().get().isFinishing());
    }
}
