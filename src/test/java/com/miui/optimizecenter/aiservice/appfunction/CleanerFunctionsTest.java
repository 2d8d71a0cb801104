package com.miui.optimizecenter.aiservice.appfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.appfunctions.AppFunctionData;
import androidx.appfunctions.service.PlatformAppFunctionService;

import com.miui.optimizecenter.aiservice.CleanerCore;
import com.miui.optimizecenter.common.appcache.AppCacheManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.FutureTask;

import scan.ScanManager;

/** The app functions as the system runs them: the function service bound, functions called by id. */
@RunWith(RobolectricTestRunner.class)
public class CleanerFunctionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropTheSingletons() {
        AppCacheManager.Companion.setInstance(null);
        ReflectionHelpers.setStaticField(ScanManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CleanerCore.class, "sInstance", null);
    }

    /** Runs the function on another thread, as a binder call comes, while the main looper runs. */
    private static AppFunctionData run(PlatformAppFunctionService.FunctionBinder binder, String id) throws Exception {
        FutureTask<AppFunctionData> task = new FutureTask<>(() -> binder.executeAppFunction(id));
        new Thread(task).start();
        for (int i = 0; i < 1200 && !task.isDone(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return task.get();
    }

    @Test
    public void scanJunkListsTheCacheAndCleanCacheJunkDeletesIt() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.app";
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.app/cache/img.tmp");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[5000]);
        }
        Intent intent = new Intent().setClassName(app, PlatformAppFunctionService.class.getName());
        PlatformAppFunctionService.FunctionBinder binder = (PlatformAppFunctionService.FunctionBinder)
                Robolectric.buildService(PlatformAppFunctionService.class, intent).create().get().onBind(intent);

        AppFunctionData scan = run(binder, CleanerFunctionsIds.SCAN_JUNK_ID);
        assertTrue(scan.getStringOrNull("message"), scan.getBooleanOrNull("success"));
        assertEquals("cache", scan.getAppFunctionDataList("categories").get(0).getStringOrNull("key"));

        AppFunctionData clean = run(binder, CleanerFunctionsIds.CLEAN_CACHE_JUNK_ID);
        assertTrue(clean.getStringOrNull("message"), clean.getBooleanOrNull("success"));
        assertFalse(cache.exists());
    }
}
