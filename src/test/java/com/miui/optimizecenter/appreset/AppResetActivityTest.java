package com.miui.optimizecenter.appreset;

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
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.common.packages.PackageInfoCache;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppResetActivityTest.ActivityManagerStandIn.class)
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
                            ((IPackageDataObserver) args[2]).onRemoveCompleted((String) args[0], true);
                            return true;
                        }
                        return method.getReturnType() == boolean.class ? false : null;
                    });
        }
    }

    private static void install(String packageName, String label, long codeBytes, long dataBytes) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.firstInstallTime = System.currentTimeMillis() - 86400000L;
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

    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        return shown;
    }

    @Test
    public void listsAppsWithDataAndClearsTheCheckedAppsData() throws Exception {
        install("com.example.notes", "Notes", 30_000_000L, 15_000_000L);
        install("com.example.maps", "Maps", 80_000_000L, 40_000_000L);
        // an app that holds no data beyond its code has nothing to reset
        install("com.example.clock", "Clock", 5_000_000L, 0L);
        // the apps were installed before this process started: no package list cached yet
        PackageInfoCache.instance = null;

        AppResetActivity activity = Robolectric.buildActivity(AppResetActivity.class,
                new Intent("miui.intent.action.GARBAGE_APP_RESET")).setup().get();
        idle(2000);
        RecyclerView list = activity.findViewById(R.id.reset_apps_list);
        List<String> shown = rows(list);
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
        shown = rows(list);
        assertFalse(shown.toString(), shown.contains("Notes"));
        assertTrue(shown.toString(), shown.contains("Maps"));
    }
}
