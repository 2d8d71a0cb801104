package com.miui.optimizecenter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class AlteRelServiceTest {
    @Test
    public void goesForegroundThenStopsOnAPackageEvent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.miui.alterel.GARBAGE_PKG_ADD").setPackage(app.getPackageName());
        assertEquals(AlteRelService.class.getName(),
                app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        ServiceController<AlteRelService> controller = Robolectric.buildService(AlteRelService.class, intent).create();
        ShadowService service = Shadows.shadowOf(controller.get());
        assertEquals(1000, service.getLastForegroundNotificationId());

        controller.startCommand(0, 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isStoppedBySelf());
        assertNull(Shadows.shadowOf(app.getSystemService(android.app.NotificationManager.class)).getNotification(1000));
    }
}
