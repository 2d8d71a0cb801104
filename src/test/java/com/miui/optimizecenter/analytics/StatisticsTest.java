package com.miui.optimizecenter.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import com.miui.optimizecenter.cloudcontrol.CloudControlSyncJobService;
import com.xiaomi.onetrack.OneTrack;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemProperties;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * A feature event goes to the statistics SDK; the ad-tail events queue on the device until the
     * daily sync job posts them as one batch, which empties the queue.
     */
    @Test
    public void recordsEventsAndTheSyncJobPostsTheQueuedBatch() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("persist.sys.sc_allow_conn", "true");
        int before = OneTrack.getEvents().size();
        AlteRelStatHelper.Main.HomePageClick.recordCleanSize(123456789L);
        OneTrack.Event event = OneTrack.getEvents().get(OneTrack.getEvents().size() - 1);
        assertTrue(OneTrack.getEvents().size() > before);
        assertEquals("main_homepage_click", event.name);
        assertEquals("123.46", event.params.get("clean_size"));

        GameStatManager.getInstance().trackShowEvent("com.example.game", "Example Game", "tail", "kv");
        SharedPreferences queue = app.getSharedPreferences("preference_name_game_stat", Context.MODE_PRIVATE);
        assertTrue(queue.getString("preference_key_name_game_stat", "").contains("com.example.game"));

        StubServer.start();
        Robolectric.buildService(CloudControlSyncJobService.class).create().get().onStartJob(null);
        long end = System.currentTimeMillis() + 10000;
        while (queue.getString("preference_key_name_game_stat", "").contains("com.example.game")
                && System.currentTimeMillis() < end) {
            SystemClock.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(queue.getString("preference_key_name_game_stat", ""),
                !queue.getString("preference_key_name_game_stat", "").contains("com.example.game"));
    }
}
