package com.miui.optimizecenter.selmevio.appdata;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.shownRows;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.tapRow;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.agreePrivacy;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.putFile;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.MediaIndexProvider;
import com.miui.optimizecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.miui.optimizecenter.common.appcache.AppCacheManager;
import com.miui.optimizecenter.manager.engine.tencent.scaner.AppDataScanScanner;

import org.robolectric.util.ReflectionHelpers;

import scan.ScanManager;
import scanresult.ScanResultManager;

@RunWith(RobolectricTestRunner.class)
public class AppDataActivityTest {

    private static void install(String pkg, String label) {
        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = pkg;
        app.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    private static boolean scanning(AppDataActivity activity) {
        Dialog progress = ReflectionHelpers.getField(activity, "progressDialog");
        return progress != null && progress.isShowing();
    }

    @Test
    public void groupsDataPerAppBySizeAndDeletesTheChecked() throws Exception {
        MediaIndexProvider.register();
        // a fresh process: no results, scan manager, app list or running app-data scan of an earlier test
        ScanResultManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        ReflectionHelpers.setStaticField(ScanManager.class, "instance", null);
        AppCacheManager.Companion.setInstance(null);
        AppDataScanScanner.forceReset();
        install("com.example.maps", "Maps");
        install("com.example.notes", "Notes");
        File maps = putFile("Android/data/com.example.maps/files/tiles.db", 900_000);
        File notes = putFile("Android/data/com.example.notes/files/notes.db", 300_000);
        // an SD card that holds more of Maps' data
        File sd = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdcard1");
        File mapsOnSd = new File(sd, "Android/data/com.example.maps/files/extra.db");
        mapsOnSd.getParentFile().mkdirs();
        Files.write(mapsOnSd.toPath(), new byte[100_000]);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolume("sd1", sd, sd,
                "SD card", false, true, false, false, false, 0L, Process.myUserHandle(), null, "ABCD-1234", Environment.MEDIA_MOUNTED));

        AppDataActivity activity = Robolectric.buildActivity(AppDataActivity.class,
                new Intent("miui.intent.action.GARBAGE_APP_DATA_MANAGE")).setup().get();
        RecyclerView list = activity.findViewById(R.id.cache_recycler_view);
        // consent (once its dialog shows) starts the scan; wait until both apps' rows show and the
        // scan has ended (its progress dialog gone), when the list is sorted
        List<String> shown = shownRows(list);
        for (int i = 0; i < 100 && !(shown.contains("Maps") && shown.contains("Notes") && !scanning(activity)); i++) {
            agreePrivacy();
            idle(100);
            shown = shownRows(list);
        }
        idle(100);
        shown = shownRows(list);
        // one row per app, the larger data first
        assertTrue(shown.toString(), shown.indexOf("Maps") >= 0 && shown.indexOf("Maps") < shown.indexOf("Notes"));
        // tapping an app's row opens its group: the app's data on each storage shows under it
        tapRow(list, "Maps");
        idle(200);
        shown = shownRows(list);
        assertTrue(shown.toString(), shown.indexOf("App data") > shown.indexOf("Maps"));
        // reopened, as from the hub, with that group left open: one tap opens it
        activity = Robolectric.buildActivity(AppDataActivity.class,
                new Intent("miui.intent.action.GARBAGE_APP_DATA_MANAGE")).setup().get();
        list = activity.findViewById(R.id.cache_recycler_view);
        shownRows(list);
        idle(200);
        tapRow(list, "Maps");
        idle(200);
        shown = shownRows(list);
        assertTrue(shown.toString(), shown.indexOf("App data") > shown.indexOf("Maps"));

        // deleting one of them: the group's header follows
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            texts(list.getChildAt(i), row);
            if (row.contains("100 kB")) {
                ((CheckBox) list.getChildAt(i).findViewById(R.id.app_data_item_check)).performClick();
            }
        }
        idle(200);
        activity.findViewById(R.id.cache_cleanup_button).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
        assertFalse(mapsOnSd.exists());
        shown = shownRows(list);
        assertTrue(shown.toString(), shown.indexOf("900 kB") == shown.indexOf("Maps") + 2 && !shown.contains("1.00 MB"));

        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            texts(list.getChildAt(i), row);
            if (row.contains("Maps")) {
                ((CheckBox) list.getChildAt(i).findViewById(R.id.checkbox)).performClick();
            }
        }
        idle(200);
        activity.findViewById(R.id.cache_cleanup_button).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
        assertFalse(maps.exists());
        assertTrue(notes.exists());
        shown = shownRows(list);
        assertTrue(shown.toString(), !shown.contains("Maps") && shown.contains("Notes"));
    }
}
