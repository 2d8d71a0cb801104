package com.miui.optimizecenter.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.storage.IStorageManager;
import android.view.TextureView;
import android.widget.CompoundButton;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.miui.alterel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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

    /** The service registry outlives a test, so each test ends on a device without CLD again. */
    @After
    public void removeCld() {
        ShadowServiceManager.addBinderService("mount", IStorageManager.class, new IStorageManager.Default());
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

    /** Leaving the screen pauses the demo video; coming back plays it again. */
    @Test
    public void theDemoVideoPlaysAgainWhenTheUserComesBack() {
        deviceStorage(2);
        ActivityController<PowerAccelerationActivity> controller = Robolectric.buildActivity(PowerAccelerationActivity.class).setup();
        TextureView video = controller.get().findViewById(R.id.video_view);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 1, 1);
        SimpleExoPlayer player = ReflectionHelpers.getField(controller.get(), "player");
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        assertTrue(player.getPlayWhenReady());
        controller.destroy();
    }
}
