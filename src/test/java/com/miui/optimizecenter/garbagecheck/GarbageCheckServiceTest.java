package com.miui.optimizecenter.garbagecheck;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.miui.optimizecenter.common.appcache.AppCacheManager;

import org.junit.After;
import org.robolectric.util.ReflectionHelpers;

import scan.ScanManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GarbageCheckServiceTest {
    private static File write(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void waitFor(boolean[] flag) throws Exception {
        for (int i = 0; i < 300 && !flag[0]; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(flag[0]);
    }

    /**
     * The scan manager and the app list cache keep this test's application; later tests in the
     * same sandbox start without them.
     */
    @After
    public void dropTheScanSingletons() {
        AppCacheManager.Companion.setInstance(null);
        ReflectionHelpers.setStaticField(ScanManager.class, "instance", null);
    }

    @Test
    public void aBoundAppScansAndCleansTheGarbageFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.app";
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        File cache = write("Android/data/com.example.app/cache/img.tmp", 5000);

        Intent intent = new Intent().setClassName(app, GarbageCheckService.class.getName());
        IGarbageCheck check = (IGarbageCheck) Robolectric.buildService(GarbageCheckService.class, intent)
                .create().get().onBind(intent);
        List<String> found = new ArrayList<>();
        boolean[] scanned = new boolean[1];
        check.startScan(new IGarbageScanCallback.Stub() {
            @Override
            public boolean onItemFound(String name, String path, String pkg, long size, boolean advise) {
                found.add(path);
                return false;
            }

            @Override
            public void onScanComplete() {
                scanned[0] = true;
            }

            @Override
            public void onStartScan() {
            }

            @Override
            public boolean shouldIgnore(String path) {
                return false;
            }
        });
        waitFor(scanned);
        assertTrue(found.get(0).endsWith("Android/data/com.example.app/cache"));
        boolean[] cleaned = new boolean[1];
        check.cleanGarbage(found, new IGarbageCleanupCallback.Stub() {
            @Override
            public void onCleanupComplete() {
                cleaned[0] = true;
            }

            @Override
            public boolean isIgnored(String path) {
                return false;
            }
        });
        waitFor(cleaned);
        assertFalse(cache.exists());
    }
}
