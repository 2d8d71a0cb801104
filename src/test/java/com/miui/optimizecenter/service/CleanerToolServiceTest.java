package com.miui.optimizecenter.service;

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

import com.miui.optimizecenter.aiservice.CleanerCore;
import com.miui.optimizecenter.common.appcache.AppCacheManager;

import org.json.JSONArray;
import org.json.JSONObject;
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
import tool.BaseToolService;
import tool.ToolResult;

/** The AI tool service as the assistant uses it: bound, then its manage_cleaner tool called. */
@RunWith(RobolectricTestRunner.class)
public class CleanerToolServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropTheSingletons() {
        AppCacheManager.Companion.setInstance(null);
        ReflectionHelpers.setStaticField(ScanManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CleanerCore.class, "sInstance", null);
    }

    private BaseToolService.ToolBinder bind() {
        Intent intent = new Intent().setClassName(app, CleanerToolService.class.getName());
        return (BaseToolService.ToolBinder) Robolectric.buildService(CleanerToolService.class, intent)
                .create().get().onBind(intent);
    }

    /** Runs a call on another thread, as a binder call comes, while the main looper runs. */
    public static <T> T offMain(java.util.concurrent.Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        for (int i = 0; i < 1200 && !task.isDone(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return task.get();
    }

    private static ToolResult call(BaseToolService.ToolBinder binder, String args) throws Exception {
        return offMain(() -> binder.callTool("manage_cleaner", new JSONObject(args)));
    }

    /** An installed app with 5000 bytes of cache in its storage folder; storage permissions granted. */
    public static File appWithCache(Application app) throws Exception {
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
        return cache;
    }

    @Test
    public void scanAnswersTheSizesAndCleanDeletesThatCategory() throws Exception {
        File cache = appWithCache(app);
        BaseToolService.ToolBinder binder = bind();

        ToolResult scan = call(binder, "{\"action\":\"scan\"}");
        assertTrue(scan.content, scan.success);
        JSONArray categories = new JSONObject(scan.content).getJSONArray("categories");
        assertEquals("cache", categories.getJSONObject(0).getString("key"));

        ToolResult clean = call(binder, "{\"action\":\"clean\",\"category\":\"cache\"}");
        assertTrue(clean.content, clean.success);
        assertFalse(cache.exists());
    }

    @Test
    public void cleanBeforeAnyScanIsRefused() throws Exception {
        ToolResult clean = call(bind(), "{\"action\":\"clean\",\"category\":\"all\"}");
        assertFalse(clean.success);
    }
}
