package com.miui.optimizecenter.appspecificclean;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.putFile;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.miui.optimizecenter.MediaIndexProvider;
import com.miui.optimizecenter.PackageServiceStandIn;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.appspecificclean.adapter.AppSpecificCleanAdapter;
import com.miui.optimizecenter.appreset.AppResetActivityTest.ActivityManagerStandIn;
import com.miui.optimizecenter.common.appcache.AppCacheManager;
import com.miui.optimizecenter.model.CleanModel;
import com.miui.optimizecenter.selmevio.tree.AppDataPackage;
import com.miui.optimizecenter.widget.recyclerview.model.BaseGroupItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import scan.ScanManager;
import server.StubServer;
import scanresult.ScanResultManager;

// A sandbox of its own (instrumentedPackages): the scan loads whitelist rules that keep the storage
// root of the first test to load them in static fields, which other tests rely on.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityManagerStandIn.class, instrumentedPackages = "com.miui.optimizecenter.appspecificclean")
public class AppSpecificCleanActivityTest {

    private static void install(String packageName, String label, long bytes) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.firstInstallTime = System.currentTimeMillis() - 90 * 86400000L;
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

    private static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    /** Taps the row (the nearest clickable view) that shows this text on the page on screen. */
    private static void tapRow(View page, String text) {
        tapRow(page, text, 0);
    }

    /** Taps the row that shows this text (or the view with this id in that row). */
    private static void tapRow(View view, String text, int id) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View row = view;
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            (id == 0 ? row : row.findViewById(id)).performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapRow(((ViewGroup) view).getChildAt(i), text, id);
            }
        }
    }

    private static View page(AppSpecificCleanActivity activity, String field) {
        return ((Fragment) ReflectionHelpers.getField(activity, field)).getView();
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    @Test
    public void wizardUninstallsCleansDataAndShowsTheResult() throws Exception {
        // the ad server answers and the user allowed network access: the result page shows its ad
        StubServer.start();
        ShadowSystemProperties.override("persist.sys.sc_allow_conn", "true");
        // as on a device, a link no app handles (the ad's deeplink) fails to start
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MediaIndexProvider.register();
        ScanResultManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        ReflectionHelpers.setStaticField(ScanManager.class, "instance", null);
        PackageServiceStandIn.register();
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(WorkManagerInitializer.class);
        install("com.example.notes", "Notes", 30_000_000L);
        install("com.example.maps", "Maps", 80_000_000L);
        install("com.example.books", "Books", 20_000_000L);
        AppCacheManager.Companion.setInstance(null);
        File library = putFile("Android/data/com.example.books/files/library.db", 900_000);
        // two parts of the app's data: checking the app cleans both
        File covers = putFile("Android/data/com.example.books/cache/covers.db", 500_000);

        AppSpecificCleanActivity activity = Robolectric.buildActivity(AppSpecificCleanActivity.class,
                new Intent("miui.intent.action.GARBAGE_SELMEVIO_APP_SPECIFIC_CLEAN")).setup().get();
        idle(4000);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View root = activity.findViewById(android.R.id.content);
        layout(root);
        // page 1: the installed apps, none checked; the user checks Notes for uninstalling
        List<String> unload = shown(page(activity, "unloadFragment"));
        assertTrue(unload.toString(), unload.contains("Notes") && unload.contains("Maps"));
        tapRow(page(activity, "unloadFragment"), "Notes");
        activity.findViewById(R.id.button).performClick();
        idle(300);
        layout(root);
        // page 2: the apps holding data, without Notes; Maps is reset after the warning
        List<String> reset = shown(page(activity, "resetFragment"));
        assertTrue(reset.toString(), reset.contains("Maps") && !reset.contains("Notes"));
        tapRow(page(activity, "resetFragment"), "Maps");
        activity.findViewById(R.id.button).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        layout(root);
        // page 3: the data of the apps left, by app; the user checks Books
        assertEquals(2, pager.getCurrentItem());
        View data = page(activity, "dataFragment");
        assertTrue(shown(data).toString(), shown(data).contains("Books"));
        tapRow(data, "Books", R.id.check);
        activity.findViewById(R.id.button).performClick();
        idle(300);
        layout(root);
        // the summary lists both choices; cleaning ends on the result page
        List<String> summary = shown(page(activity, "summaryFragment"));
        assertTrue(summary.toString(), summary.contains("Notes") && summary.contains("Maps") && summary.contains("Books"));
        activity.findViewById(R.id.clear_immediately_button).performClick();
        idle(3000);
        layout(root);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Done", ((TextView) activity.findViewById(R.id.clear_immediately_button)).getText().toString());
        assertTrue(shown(page(activity, "adFragment")).toString(), shown(page(activity, "adFragment")).contains("Example Game"));
        // its Install asks the store, and the card follows the store's codes: started, 40%, installed
        View ads = page(activity, "adFragment");
        tapRow(ads, "Install", R.id.button);
        Intent store = new Intent("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT").putExtra("packageName", "com.example.game");
        activity.sendBroadcast(new Intent(store).putExtra("errorCode", 1));
        idle(300);
        assertTrue(shown(ads).toString(), shown(ads).contains("Downloading"));
        activity.sendBroadcast(new Intent(store).putExtra("errorCode", 5).putExtra("status", -1).putExtra("progress", 40));
        idle(300);
        assertTrue(shown(ads).toString(), shown(ads).contains("40%"));
        install("com.example.game", "Example Game", 1_000_000L);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        activity.sendBroadcast(new Intent(store).putExtra("errorCode", 4));
        idle(300);
        assertTrue(shown(ads).toString(), shown(ads).contains("Open"));
        List<String> installed = new ArrayList<>();
        for (PackageInfo info : activity.getPackageManager().getInstalledPackages(0)) installed.add(info.packageName);
        assertFalse(installed.toString(), installed.contains("com.example.notes"));
        assertTrue(installed.contains("com.example.maps"));
        assertEquals(List.of("com.example.maps"), ReflectionHelpers.getStaticField(ActivityManagerStandIn.class, "cleared"));
        assertFalse(library.exists() || covers.exists());
    }

    @Test
    public void openingTwoAppsOnTheDataPageListsEachOnesPartsUnderIt() {
        List<BaseGroupItem<AppDataPackage, CleanModel>> groups = new ArrayList<>();
        for (String name : new String[]{"Books", "Maps"}) {
            List<CleanModel> parts = new ArrayList<>(List.of(new CleanModel(), new CleanModel()));
            groups.add(new BaseGroupItem<>(AppDataPackage.create("com.example." + name, name), parts, false));
        }
        AppSpecificCleanAdapter adapter = new AppSpecificCleanAdapter(RuntimeEnvironment.getApplication(), groups);
        adapter.expandGroup(0);
        adapter.expandGroup(1);
        // the second app's parts follow its own row, not the first app's
        assertEquals(adapter.getPosition(groups.get(1).getListItem()) + 1,
                adapter.getPosition(groups.get(1).getChildren().get(0)));
    }

    @Test
    public void aScanThatFindsNothingLetsTheUserLeave() throws Exception {
        // no third-party app is installed, so the scan finds nothing to offer
        MediaIndexProvider.register();
        ScanResultManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        ReflectionHelpers.setStaticField(ScanManager.class, "instance", null);
        PackageServiceStandIn.register();
        AppInitializer.getInstance(RuntimeEnvironment.getApplication()).initializeComponent(WorkManagerInitializer.class);
        AppCacheManager.Companion.setInstance(null);

        AppSpecificCleanActivity activity = Robolectric.buildActivity(AppSpecificCleanActivity.class,
                new Intent("miui.intent.action.GARBAGE_SELMEVIO_APP_SPECIFIC_CLEAN")).setup().get();
        idle(4000);
        // the screen learns the scan ended: it tells the user that nothing is selected
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(shown(dialog.getWindow().getDecorView())
                .contains(activity.getString(R.string.not_selected_tips)));
    }
}
