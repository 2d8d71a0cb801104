package com.miui.optimizecenter.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhiteListManagerTest {

    @After
    public void tearDown() {
        WhiteListManager.setInstance(null);
    }

    @Test
    public void storedPathsSurviveReloadMatchBySubPathAndGoOnRemove() {
        Context context = RuntimeEnvironment.getApplication();
        WhiteListManager manager = WhiteListManager.getInstance(context);
        assertTrue(manager.addCacheWhiteList("cache", "/sdcard/Android/data/a.b/cache", "a.b", null, "A cache") > 0);
        assertTrue(manager.addLargeFileWhiteList("/sdcard/Movies/big.mp4") > 0);

        // a new instance reloads the tables
        WhiteListManager.setInstance(null);
        manager = WhiteListManager.getInstance(context);
        assertTrue(manager.isInWhiteList("/SDCARD/Android/data/a.b/cache/img/1.png"));
        assertFalse(manager.isInWhiteList("/sdcard/Android/data/a.c/cache"));
        assertEquals("a.b", manager.getCacheWhiteList().get(0).pkgName);

        // a cache row goes only when path and package both match
        assertEquals(0, manager.removeCacheWhiteList("/sdcard/Android/data/a.b/cache", "x.y"));
        assertEquals(1, manager.removeCacheWhiteList("/sdcard/Android/data/a.b/cache", "a.b"));
        assertFalse(manager.isInWhiteList("/sdcard/Android/data/a.b/cache/img/1.png"));
        assertEquals(1, manager.getLargeFileWhiteList().size());
        // a path that another table still holds stays white-listed
        assertTrue(manager.addAdWhiteList("Ads", "/sdcard/Movies/big.mp4") > 0);
        assertEquals(1, manager.removeAdWhiteList("/sdcard/Movies/big.mp4"));
        assertTrue(manager.isInWhiteList("/sdcard/Movies/big.mp4"));
        assertEquals(-1, manager.removeApkWhiteList(null));
    }

    @Test
    public void cacheRowWithoutPackageIsListedWithTheRowsAfterItAndCanBeRemoved() {
        WhiteListManager manager = WhiteListManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(manager.addCacheWhiteList("cache", "/sdcard/Download/cache", null, null, "No app") > 0);
        assertTrue(manager.addCacheWhiteList("cache", "/sdcard/Android/data/a.b/cache", "a.b", null, "A cache") > 0);
        assertEquals(2, manager.getCacheWhiteList().size());
        assertEquals("", manager.getCacheWhiteList().get(0).pkgName);
        assertEquals(1, manager.removeCacheWhiteList("/sdcard/Download/cache", ""));
    }

    @Test
    public void pathCheckOnAnotherThreadWhileEntriesAreAddedDoesNotFail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WhiteListManager manager = WhiteListManager.getInstance(context);
        for (int i = 0; i < 20; i++) {
            assertTrue(manager.addLargeFileWhiteList("/sdcard/Movies/" + i + ".mp4") > 0);
        }
        AtomicBoolean adding = new AtomicBoolean(true);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread checker = new Thread(() -> {
            try {
                while (adding.get()) {
                    manager.isInWhiteList("/sdcard/Music/song.mp3");
                }
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        checker.start();
        for (int i = 0; i < 200 && failure.get() == null; i++) {
            assertTrue(manager.addLargeFileWhiteList("/sdcard/Pictures/" + i + ".jpg") > 0);
        }
        adding.set(false);
        checker.join();
        assertNull(failure.get());
        assertTrue(manager.isInWhiteList("/sdcard/Pictures/199.jpg"));
    }
}
