package com.miui.optimizecenter.manager.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import scan.ScanListener;
import scan.ScanManager;
import scan.ScanOptions;

/** Runs one scan of these types through the main screen's scan manager; the found items' sizes by type and path. */
public final class EngineScans {
    private EngineScans() {
    }

    public static Map<Integer, Map<String, Long>> scan(Context context, int... types) throws InterruptedException {
        ScanOptions options = new ScanOptions();
        for (int type : types) {
            options.addRange(type, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
        }
        Map<Integer, Map<String, Long>> found = new ConcurrentHashMap<>();
        CountDownLatch done = new CountDownLatch(1);
        ScanListener listener = new ScanListener() {
            public void onScanStarted() {}
            public void onScan(int type, String path) {}
            public void onScanCanceled() { done.countDown(); }
            public void onScanFinished() { done.countDown(); }
            public void onTargetScanFileSize(int type, String path, long size, int scanCount, boolean hasChild) {}
            public void onTypeScanFinished(int type) {}
            public void onTypeScanStarted(int type) {}

            public void onTargetScan(int type, String path, BaseAppUselessModel model) {
                found.computeIfAbsent(type, t -> new TreeMap<>()).put(String.valueOf(path), model.getSize());
            }
        };
        // The scan manager holds its listener weakly, as the screen that started it does.
        ScanManager.getInstance(context).startScanInternal(options, listener, false);
        // The main thread and the clock keep running while the engines scan, as on the device.
        long end = System.currentTimeMillis() + 20000;
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(0, done.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }
}
