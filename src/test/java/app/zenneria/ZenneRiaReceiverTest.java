package app.zenneria;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.miui.voiceassist.mvs.common.IMvsTransition;
import com.miui.voiceassist.mvs.common.Transition;
import com.miui.voiceassist.mvs.server.MvsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ZenneRiaReceiverTest {
    @Test
    public void registerBroadcastBindsTheAssistantAndRegistersTheToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName server = new ComponentName("com.miui.voiceassist", "com.miui.voiceassist.mvs.server.MvsService");
        MvsService service = Robolectric.setupService(MvsService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(server, service.onBind(new Intent()));
        ShadowLog.clear();

        app.sendBroadcast(new Intent("com.miui.voiceassist.mvs.client.ACTION_RESGISTER_MVS")
                .setPackage(app.getPackageName()).putExtra("EXTRA_REGISTER_TOKEN", "t-42"));
        boolean registered = false;
        for (int i = 0; i < 50 && !registered; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            registered = ShadowLog.getLogsForTag("MvsService").stream()
                    .anyMatch(l -> l.msg.equals("registered com.miui.alterel token t-42"));
        }
        assertTrue(registered);
        assertTrue(ShadowLog.getLogsForTag("ZenneRiaImpl").stream()
                .noneMatch(l -> l.msg.contains("register failed")));

        // The server's result query (what 8) to the registered client is taken without a crash.
        Field field = MvsService.class.getDeclaredField("client");
        field.setAccessible(true);
        IMvsTransition client = (IMvsTransition) field.get(service);
        assertNull(client.transit(null, new Transition(8, 1, "com.miui.voiceassist", "t-42", null, null)));
    }
}
