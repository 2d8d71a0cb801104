package com.miui.optimizecenter.appreset;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.shownRows;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.common.packages.PackageInfoCache;
import com.miui.optimizecenter.selmevio.tree.SelmeVioDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

// A sandbox of its own (instrumentedPackages): the scan loads rule classes that keep the storage
// root of the first test to load them in static fields (WhiteListRules), which other tests rely on.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppResetActivityTest.ActivityManagerStandIn.class, instrumentedPackages = "com.miui.optimizecenter.appreset")
public class AppResetActivityTest {

    /** The system's activity manager: clears an app's data and tells the observer, as on a device. */
    @Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
    public static class ActivityManagerStandIn {
        static final List<String> cleared = new ArrayList<>();

        @Implementation
        protected static IActivityManager getDefault() {
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[]{IActivityManager.class}, (proxy, method, args) -> {
                        if (method.getName().equals("clearApplicationUserData")) {
                            cleared.add((String) args[0]);
                            // Its data and cache are gone; its code stays.
                            StorageStatsManager stats = RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class);
                            try {
                                StorageStats left = new StorageStats();
                                left.codeBytes = stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, (String) args[0], Process.myUserHandle()).getAppBytes();
                                shadowOf(stats).addStorageStats(StorageManager.UUID_DEFAULT, (String) args[0], Process.myUserHandle(), left);
                            } catch (PackageManager.NameNotFoundException e) {
                                // the device reports no storage for it
                            }
                            ((IPackageDataObserver) args[2]).onRemoveCompleted((String) args[0], true);
                            return true;
                        }
                        return method.getReturnType() == boolean.class ? false : null;
                    });
        }
    }

    private static void install(String packageName, String label, long codeBytes, long dataBytes, int days) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = System.currentTimeMillis() - days * 86400000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(context.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.codeBytes = codeBytes;
        stats.dataBytes = dataBytes;
        shadowOf(context.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle(), stats);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    private static AppResetActivity start() throws InterruptedException {
        // a fresh process: no package list cached yet, no app-reset items of an earlier scan
        PackageInfoCache.instance = null;
        SelmeVioDataManager.getInstance(RuntimeEnvironment.getApplication()).getGroups().clear();
        AppResetActivity activity = Robolectric.buildActivity(AppResetActivity.class,
                new Intent("miui.intent.action.GARBAGE_APP_RESET")).setup().get();
        idle(2000);
        return activity;
    }

    @Test
    public void listsAppsWithDataAndClearsTheCheckedAppsData() throws Exception {
        install("com.example.notes", "Notes", 30_000_000L, 15_000_000L, 1);
        install("com.example.maps", "Maps", 80_000_000L, 40_000_000L, 1);
        // an app that holds no data beyond its code has nothing to reset
        install("com.example.clock", "Clock", 5_000_000L, 0L, 1);
        AppResetActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.reset_apps_list);
        List<String> shown = shownRows(list);
        assertTrue(shown.toString(), shown.contains("Notes") && shown.contains("Maps"));
        assertFalse(shown.toString(), shown.contains("Clock"));

        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            texts(list.getChildAt(i), row);
            if (row.contains("Notes")) {
                list.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.uninstall).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1500);
        assertEquals(List.of("com.example.notes"), ActivityManagerStandIn.cleared);
        shown = shownRows(list);
        assertFalse(shown.toString(), shown.contains("Notes"));
        assertTrue(shown.toString(), shown.contains("Maps"));
    }

    @Test
    public void sortByDaysUnusedPutsTheLongestUnusedAppFirst() throws Exception {
        install("com.example.notes", "Notes", 30_000_000L, 15_000_000L, 100);
        install("com.example.maps", "Maps", 80_000_000L, 40_000_000L, 3);
        AppResetActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.reset_apps_list);
        List<String> shown = shownRows(list);
        // by size first: the larger app on top
        assertTrue(shown.toString(), shown.indexOf("Maps") < shown.indexOf("Notes"));

        activity.findViewById(R.id.sort_picker_container).performClick();
        listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        idle(200);
        shown = shownRows(list);
        assertTrue(shown.toString(), shown.indexOf("Notes") < shown.indexOf("Maps"));
        assertEquals("By days unused", ((TextView) activity.findViewById(R.id.sort_type)).getText().toString());
    }
}
