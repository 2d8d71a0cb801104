package com.miui.optimizecenter.manager.engine.mi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import com.miui.optimizecenter.MediaIndexProvider;
import com.miui.optimizecenter.manager.engine.EngineScans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.TreeMap;


@RunWith(RobolectricTestRunner.class)
public class MiEngineTest {
    private Context mContext;
    private File mStorage;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mStorage = Environment.getExternalStorageDirectory();
        MediaIndexProvider.register();
        ShadowStorageStatsManager stats = shadowOf(mContext.getSystemService(StorageStatsManager.class));
        StorageStats appStats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(appStats, "codeBytes", 4000L);
        ReflectionHelpers.setField(appStats, "dataBytes", 6000L);
        ReflectionHelpers.setField(appStats, "cacheBytes", 3L * 1024 * 1024);
        stats.addStorageStats(StorageManager.UUID_DEFAULT, mContext.getPackageName(), Process.myUserHandle(), appStats);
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
    public void mainScanReportsTheItemsAndSizesOfEachMiScanner() throws Exception {
        write("Download/old.apk", 700);
        write("Download/backup.bin", 12 * 1024 * 1024);
        write("Movies/clip.mp4", 900);
        write("MiMarket/files/a.mds", 400);
        write("mtklog/aee.log", 250);
        write("splashad/banner.jpg", 150);
        new File(mStorage, "OldFolder").mkdirs();

        // The main screen's request and the deep-clean hub's; types 1, 2 and 8 go to the Tencent
        // engine, which the settings rank first. System cache (4) and system log (1048576) find
        // nothing here: the one non-system app is the running app itself, and no log folder is set.
        Map<Integer, Map<String, Long>> found = EngineScans.scan(mContext, 4, 16, 64, 128, 256, 512, 1024, 131072, 1048576);
        String root = mStorage.getAbsolutePath();
        Map<Integer, Map<String, Long>> expected = new TreeMap<>();
        expected.put(16, Map.of(root + "/Download/old.apk", 700L));
        expected.put(128, Map.of(root + "/Download/backup.bin", 12L * 1024 * 1024));
        expected.put(256, Map.of(root + "/Movies/clip.mp4", 900L));
        // one empty folder, counted as 4 KB, under the list entry and the summary entry
        expected.put(64, Map.of("pkg_empty_folder", 4000L));
        // installed apps: code plus data bytes of the one non-system app
        expected.put(512, Map.of(mContext.getPackageName(), 10000L));
        // additional folders: the cache rule (.mds files) and the ad rule
        expected.put(1, Map.of(root + "/MiMarket/files", 400L));
        expected.put(8, Map.of(root + "/mtklog", 250L));
        // junk rules from assets/junk_file_rules.json over the media index
        expected.put(131072, Map.of("%/splashad/%", 150L));
        assertEquals(expected, new TreeMap<>(found));
    }
}
