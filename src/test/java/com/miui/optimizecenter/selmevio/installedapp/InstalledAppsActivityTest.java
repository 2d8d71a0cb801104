package com.miui.optimizecenter.selmevio.installedapp;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.shownRows;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.agreePrivacy;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.miui.optimizecenter.MediaIndexProvider;
import com.miui.optimizecenter.PackageServiceStandIn;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.common.appcache.AppCacheManager;

import org.junit.Test;
import scanresult.ScanResultManager;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsActivityTest {

    private static void install(String packageName, String label, long bytes) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.firstInstallTime = System.currentTimeMillis() - 86400000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(context.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.codeBytes = bytes;
        stats.dataBytes = bytes / 2;
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    @Test
    public void searchesTheListAndUninstallsTheCheckedApp() throws Exception {
        MediaIndexProvider.register();
        // a fresh process: no deep-clean results of an earlier scan
        ScanResultManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        PackageServiceStandIn.register();
        // the work library's start-up provider (manifest) sets WorkManager up at process start on a
        // device (the package-removed broadcast goes through it); this host does not create manifest providers
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(WorkManagerInitializer.class);
        install("com.example.notes", "Notes", 30_000_000L);
        install("com.example.maps", "Maps", 80_000_000L);
        // Maps was used three days ago; Notes never
        long now = System.currentTimeMillis();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName("com.example.maps").setFirstTimeStamp(now - 5 * 86400000L)
                        .setLastTimeStamp(now - 60000L).setLastTimeUsed(now - 3 * 86400000L - 60000L).build());
        // the apps were installed before this process started: no installed-package list cached yet
        AppCacheManager.Companion.setInstance(null);

        InstalledAppsActivity activity = Robolectric.buildActivity(InstalledAppsActivity.class,
                new Intent("miui.intent.action.GARBAGE_UNINSTALL_APPS")).setup().get();
        agreePrivacy();
        idle(4000);
        RecyclerView list = activity.findViewById(R.id.rv_item);
        List<String> shown = shownRows(list);
        assertTrue(shown.toString(), shown.contains("Notes") && shown.contains("Maps"));
        // by last used: the never-used Notes first, then Maps with its days unused
        ((Spinner) list.findViewById(R.id.v_spinner)).setSelection(1);
        idle(200);
        shown = shownRows(list);
        assertTrue(shown.toString(), shown.indexOf("Notes") < shown.indexOf("Maps")
                && shown.contains("Never used") && shown.contains("Not used for 3 days"));

        // search: the field filters the list and counts it; back closes it, the count goes and the whole list returns
        activity.findViewById(R.id.search_view).performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        EditText input = (EditText) content.getChildAt(content.getChildCount() - 1);
        input.setText("not");
        idle(200);
        shown = shownRows(list);
        assertTrue(shown.toString(), shown.contains("Notes") && !shown.contains("Maps"));
        assertTrue(activity.findViewById(R.id.tv_summary).isShown());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(200);
        shown = shownRows(list);
        assertTrue(shown.toString(), shown.contains("Notes") && shown.contains("Maps"));
        assertFalse(activity.findViewById(R.id.tv_summary).isShown());

        // check Notes, uninstall after the confirm dialog
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            texts(list.getChildAt(i), row);
            if (row.contains("Notes")) {
                list.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.btn_clean).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
        PackageManager pm = activity.getPackageManager();
        List<String> installed = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) installed.add(info.packageName);
        assertFalse(installed.toString(), installed.contains("com.example.notes"));
        assertTrue(installed.contains("com.example.maps"));
        shown = shownRows(list);
        assertFalse(shown.toString(), shown.contains("Notes"));

        // reopened, as from the hub: the earlier scan's apps left, once each; sorted by install time,
        // each row shows its install date
        RecyclerView again = Robolectric.buildActivity(InstalledAppsActivity.class,
                new Intent("miui.intent.action.GARBAGE_UNINSTALL_APPS")).setup().get().findViewById(R.id.rv_item);
        idle(1000);
        shownRows(again);
        ((Spinner) again.findViewById(R.id.v_spinner)).setSelection(2);
        idle(200);
        shown = shownRows(again);
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Maps"));
        assertFalse(shown.toString(), shown.contains("Notes"));
        assertTrue(shown.toString(), shown.contains(DateFormat.format("yyyy-MM-dd", System.currentTimeMillis() - 86400000L).toString()));
    }
}
