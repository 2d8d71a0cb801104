package com.miui.optimizecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.miui.optimizecenter.common.appcache.AppCacheManager;
import com.miui.optimizecenter.selmevio.SelmeVioActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import scan.ScanManager;

/** The low-memory relay as the system runs it: the dispatch activity, then the clean service. */
@RunWith(RobolectricTestRunner.class)
public class LowMemoryCleanServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropTheScanSingletons() {
        AppCacheManager.Companion.setInstance(null);
        ReflectionHelpers.setStaticField(ScanManager.class, "instance", null);
    }

    /** Starts the relay activity from the given caller and returns the service start it made. */
    private Intent dispatch(String caller, int level) {
        ActivityController<LowMemoryIntentDispatchActivity> controller = Robolectric.buildActivity(
                LowMemoryIntentDispatchActivity.class, new Intent().putExtra("level", level));
        ReflectionHelpers.setField(controller.get(), "mReferrer", caller);
        controller.create();
        return Shadows.shadowOf(app).getNextStartedService();
    }

    private static void install(Application app, String pkg, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = new int[permissions.length];
        java.util.Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    private LowMemoryCleanService start(Intent intent) {
        return Robolectric.buildService(LowMemoryCleanService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void levelThreeCleansTheJunkAndOpensTheHubWhileSpaceStaysLow() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        install(app, "com.example.caller", "miui.permission.USE_INTERNAL_GENERAL_API");
        install(app, "com.example.app");
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.app/cache/img.tmp");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[5000]);
        }
        // 4 GB of /data with 40 KB free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 10, 10);

        LowMemoryCleanService service = start(dispatch("com.example.caller", 3));
        for (int i = 0; i < 300 && !Shadows.shadowOf(service).isStoppedBySelf(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertFalse(cache.exists());
        Intent hub = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(SelmeVioActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("low_memory_clean", hub.getStringExtra("enter_homepage_way"));
    }

    @Test
    public void levelTwoShowsTheDialogWhoseButtonOpensTheHub() {
        install(app, "com.example.caller", "miui.permission.USE_INTERNAL_GENERAL_API");
        LowMemoryCleanService service = start(dispatch("com.example.caller", 2));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SelmeVioActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aCallerWithoutThePermissionOrSignatureStartsNothing() {
        install(app, "com.example.other");
        assertNull(dispatch("com.example.other", 3));
    }
}
