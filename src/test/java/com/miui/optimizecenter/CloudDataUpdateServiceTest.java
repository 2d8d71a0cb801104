package com.miui.optimizecenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.miui.optimizecenter.manager.engine.EngineScans;

import com.miui.optimizecenter.timed.TestJobs;
import com.miui.optimizecenter.whitelist.CloudWhiteListManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class CloudDataUpdateServiceTest {
    @Test
    public void appliesTheServersWhiteListChanges() throws Exception {
        server.StubServer.start();
        ShadowSystemProperties.override("persist.sys.sc_allow_conn", "true");
        Context context = RuntimeEnvironment.getApplication();
        new CloudWhiteListManager(context).insertToWhiteList(1, "/Download/old");
        SharedPreferences lists = context.getSharedPreferences("cloud_white_list", Context.MODE_PRIVATE);

        Intent intent = new Intent(context, CloudDataUpdateService.class);
        Robolectric.buildService(CloudDataUpdateService.class, intent).create().startCommand(0, 1);

        TestJobs.await(() -> lists.getStringSet("2", null) != null);
        // the cache list gained one path and lost another; the unknown type changed nothing
        assertEquals(Collections.singleton("/Android/data/com.example.notes/cache"), lists.getStringSet("1", null));
        assertEquals(Collections.singleton("/DCIM/.keep"), lists.getStringSet("2", null));
        assertEquals(2, lists.getAll().size());
        assertEquals(7, Preferences.getCloudWhiteListVersion(context));

        // the next scan leaves the white-listed cache folder out
        MediaIndexProvider.register();
        String data = Environment.getExternalStorageDirectory() + "/Android/data/";
        for (String pkg : new String[]{"com.example.notes", "com.example.app"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = pkg;
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = pkg;
            shadowOf(context.getPackageManager()).installPackage(app);
            new File(data + pkg + "/cache").mkdirs();
            Files.write(new File(data + pkg + "/cache/a.tmp").toPath(), new byte[100]);
        }
        assertEquals(Collections.singleton(data + "com.example.app/cache"), EngineScans.scan(context, 1).get(1).keySet());
    }
}
