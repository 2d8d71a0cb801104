package com.miui.optimizecenter.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstalledPackageWatcherTest {
    /** Installing or removing an app tells the result cards, which redraw the ones showing it. */
    @Test
    public void followsPackageInstallsAndRemovals() {
        Application app = RuntimeEnvironment.getApplication();
        InstalledPackageWatcher watcher = InstalledPackageWatcher.getInstance(app);
        List<String> changed = new ArrayList<>();
        watcher.addListener(changed::add);
        assertFalse(watcher.isInstalled("com.example.game"));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(watcher.isInstalled("com.example.game"));

        Shadows.shadowOf(app.getPackageManager()).deletePackage("com.example.game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(watcher.isInstalled("com.example.game"));
        assertEquals(List.of("com.example.game", "com.example.game"), changed);
    }
}
