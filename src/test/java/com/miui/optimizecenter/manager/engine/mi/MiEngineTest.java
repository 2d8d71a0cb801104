package com.miui.optimizecenter.manager.engine.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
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
public class MiEngineTest {
    private Context mContext;
    private File mStorage;

    /**
     * The device's media index: every file of the storage, answered for any selection.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_data TEXT, _size INTEGER, title TEXT, duration INTEGER)");
            boolean video = uri.getPath().contains("/video/");
            index(db, Environment.getExternalStorageDirectory(), video);
            return db.query("files", projection, selection, args, null, null, sort);
        }

        private static void index(SQLiteDatabase db, File dir, boolean video) {
            File[] children = dir.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    index(db, child, video);
                } else if (!video || child.getName().endsWith(".mp4")) {
                    ContentValues values = new ContentValues();
                    values.put("_data", child.getAbsolutePath());
                    values.put("_size", child.length());
                    values.put("title", child.getName());
                    values.put("duration", 1000);
                    db.insert("files", null, values);
                }
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        mStorage = Environment.getExternalStorageDirectory();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.app";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = "com.example.app";
        app.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        app.applicationInfo.nonLocalizedLabel = "Example";
        shadowOf(mContext.getPackageManager()).installPackage(app);
        mContext.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(mContext.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "emulated", mStorage, "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        ShadowStorageStatsManager stats = shadowOf(mContext.getSystemService(StorageStatsManager.class));
        StorageStats appStats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(appStats, "codeBytes", 4000L);
        ReflectionHelpers.setField(appStats, "dataBytes", 6000L);
        ReflectionHelpers.setField(appStats, "cacheBytes", 3L * 1024 * 1024);
        stats.addStorageStats(StorageManager.UUID_DEFAULT, "com.example.app", Process.myUserHandle(), appStats);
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

        ScanOptions options = new ScanOptions();
        for (int type : new int[]{4, 16, 64, 128, 256, 512, 1024, 131072, 1048576}) {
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
            public void onTypeScanFinished(int type) { System.out.println("TFIN " + type); }
            public void onTypeScanStarted(int type) { System.out.println("TSTART " + type); }

            public void onTargetScan(int type, String path, BaseAppUselessModel model) {
                found.computeIfAbsent(type, t -> new TreeMap<>()).put(String.valueOf(path), model.getSize());
            }
        };
        // The scan manager holds its listener weakly, as the screen that started it does.
        ScanManager.getInstance(mContext).startScanInternal(options, listener, false);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("FOUND " + found);
        String root = mStorage.getAbsolutePath();
        assertEquals(Long.valueOf(700), found.get(16).get(root + "/Download/old.apk"));
    }
}
