package com.miui.optimizecenter;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlteRelReceiverTest {
    @Test
    public void passesTheBroadcastActionOnAsTheEvent() {
        ShadowLog.clear();
        android.content.Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT).setPackage(context.getPackageName()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("ActivityUtil").stream()
                .anyMatch(l -> l.msg.equals("onEvent: " + Intent.ACTION_USER_PRESENT)));
    }
}
