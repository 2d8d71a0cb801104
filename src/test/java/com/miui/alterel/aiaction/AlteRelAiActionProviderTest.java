package com.miui.alterel.aiaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AlteRelAiActionProviderTest {
    private static Bundle jumpDeepClean() {
        Bundle in = new Bundle();
        in.putString("type", "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.alterel/alterel/jumpdeepclean]:0:1.0");
        in.putString("in", "{}");
        in.putString("action_request_id", "r-7");
        in.putString("action_callback_uri", "content://com.xiaomi.aicr.callback/result");
        return in;
    }

    @Test
    public void theAssistantOpensTheDeepCleanHub() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Callback.class, "com.xiaomi.aicr.callback");
        AlteRelAiActionProvider provider = Robolectric.setupContentProvider(AlteRelAiActionProvider.class, "com.miui.alterel.aiaction");
        // Any other caller is refused.
        assertNull(provider.call("execute_action", null, jumpDeepClean()));

        Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.xiaomi.aicr");
        Shadows.shadowOf(app).grantPermissions("hyperos.permission.READ_AIACTION");
        Bundle out = provider.call("execute_action", null, jumpDeepClean());

        assertEquals(0, new JSONObject(out.getString("target_out")).getInt("status"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("miui.intent.action.GARBAGE_SELMEVIO", started.getAction());
        assertEquals("xiaoai", started.getStringExtra("enter_homepage_way"));
        assertEquals("r-7", Callback.last.getString("target_response_id"));
        assertEquals(0, new JSONObject(Callback.last.getString("target_out")).getInt("status"));
    }

    @Test
    public void aCallWithoutACallbackAddressStillGetsItsStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlteRelAiActionProvider provider = Robolectric.setupContentProvider(AlteRelAiActionProvider.class, "com.miui.alterel.aiaction");
        Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), "com.xiaomi.aicr");
        Shadows.shadowOf(app).grantPermissions("hyperos.permission.READ_AIACTION");
        Bundle in = jumpDeepClean();
        in.remove("action_callback_uri");

        Bundle out = provider.call("execute_action", null, in);

        assertEquals(0, new JSONObject(out.getString("target_out")).getInt("status"));
        assertEquals("miui.intent.action.GARBAGE_SELMEVIO", Shadows.shadowOf(app).getNextStartedActivity().getAction());
    }

    /** The assistant's side: the provider at the callback address that receives the result. */
    public static class Callback extends android.content.ContentProvider {
        static Bundle last;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("action_result".equals(method)) last = extras;
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }
}
