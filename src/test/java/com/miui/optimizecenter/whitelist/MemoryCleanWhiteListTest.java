package com.miui.optimizecenter.whitelist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoryCleanWhiteListTest {

    @Test
    public void cloudPullReplacesTheBundledKeepList() throws Exception {
        server.StubServer.start();
        // the user has allowed the app to go online
        app.settings2.CleanSettings.setConnectionAllowed(true);
        // before any pull the bundled asset answers
        assertFalse(MemoryCleanWhiteList.getLocalWhiteListJson().contains("com.example.player"));

        MemoryCleanWhiteList.scheduleCloudPull();
        long end = System.currentTimeMillis() + 10000;
        while (!MemoryCleanWhiteList.getLocalWhiteListJson().contains("com.example.player")
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(MemoryCleanWhiteList.getLocalWhiteListJson().contains("com.example.player"));
    }
}
