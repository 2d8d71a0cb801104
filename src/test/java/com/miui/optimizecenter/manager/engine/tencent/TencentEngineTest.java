package com.miui.optimizecenter.manager.engine.tencent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.miui.optimizecenter.MediaIndexProvider;
import com.miui.optimizecenter.manager.engine.EngineScans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;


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
        Map<Integer, Map<String, Long>> found = EngineScans.scan(mContext, 1, 2, 8, 2048);
        String data = mStorage.getAbsolutePath() + "/Android/data/";
        assertEquals(Map.of(data + "com.example.app/cache", 500L), found.get(1));
        assertEquals(Map.of(data + "com.example.gone", 300L), found.get(2));
        assertEquals(Map.of(mStorage.getAbsolutePath() + "/app.log", 120L), found.get(8));
        assertEquals(Long.valueOf(800), found.get(2048).get(data + "com.example.app/files"));
    }
}
