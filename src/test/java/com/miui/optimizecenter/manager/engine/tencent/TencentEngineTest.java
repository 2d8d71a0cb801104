package com.miui.optimizecenter.manager.engine.tencent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.miui.optimizecenter.MediaIndexProvider;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import scan.ScanListener;
import scan.ScanManager;
import scan.ScanOptions;

@RunWith(RobolectricTestRunner.class)
public class TencentEngineTest {
    private Context mContext;
    private File mStorage;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mStorage = Environment.getExternalStorageDirectory();
        // The storage mounted as the device's primary volume.
        MediaIndexProvider.register();
    }

    private File write(String path, long size) throws Exception {
        File file = new File(mStorage, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    @Test
    public void mainScanReportsCachesLeftoversAdFoldersAndAppDataOfTheCleanSdk() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.app";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = "com.example.app";
        app.applicationInfo.nonLocalizedLabel = "Example";
        shadowOf(mContext.getPackageManager()).installPackage(app);
        write("Android/data/com.example.app/cache/img.tmp", 500);
        write("Android/data/com.example.app/files/db.bin", 800);
        write("Android/data/com.example.gone/files/data.bin", 300);
        write("app.log", 120);

        // The main screen's cache, leftover and ad types, which the settings give to this engine
        // first, and the app-data type that only this engine scans.
        ScanOptions options = new ScanOptions();
        for (int type : new int[]{1, 2, 8, 2048}) {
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
        ScanManager.getInstance(mContext).startScanInternal(options, listener, false);
        // The main thread and the clock keep running while the engines scan, as on the device.
        long end = System.currentTimeMillis() + 20000;
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(0, done.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        String data = mStorage.getAbsolutePath() + "/Android/data/";
        assertEquals(Map.of(data + "com.example.app/cache", 500L), found.get(1));
        assertEquals(Map.of(data + "com.example.gone", 300L), found.get(2));
        assertEquals(Map.of(mStorage.getAbsolutePath() + "/app.log", 120L), found.get(8));
        assertEquals(Long.valueOf(800), found.get(2048).get(data + "com.example.app/files"));
    }
}
