package com.miui.optimizecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EmptyServiceTest {
    @Test
    public void stopsAtOnceAndIsNotRestarted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyService.class);
        EmptyService service = Robolectric.buildService(EmptyService.class, intent).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }
}
