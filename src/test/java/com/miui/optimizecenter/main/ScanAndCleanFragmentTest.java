package com.miui.optimizecenter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import app.clean.ScanState;
import app.format.SizeFormatter;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;
import scan.ScanListener;
import scan.ScanManager;
import scan.ScanOptions;
import viewmodel.ScanViewModel;

/** The main screen as a user runs it: opened by its action, scanning the files put in the storage. */
@RunWith(RobolectricTestRunner.class)
// a phone's height: the group rows under the scan animation and the size header all show
@org.robolectric.annotation.Config(qualifiers = "h800dp", shadows = com.miui.optimizecenter.PackageServiceStandIn.CacheClearer.class)
public class ScanAndCleanFragmentTest {
    private Context context;
    private File storage;
    private File appCache;
    private File leftover;
    private File adFile;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // One storage root for the whole run, as a device has, emptied for each test.
        if (root == null) root = java.nio.file.Files.createTempDirectory("storage");
        deleteContents(root.toFile());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(root);
        StartApp.setUpDevice(context);
        // A new process: the scan manager binds to this test's application, not an earlier one's,
        // no item is ignored and no disk scan of an earlier test holds the scanner's slot.
        org.robolectric.util.ReflectionHelpers.setStaticField(scan.ScanManager.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(record.CleanRecordManager.class, "sInstance", null);
        com.miui.optimizecenter.manager.engine.tencent.scaner.EasyScanScanner.forceReset();
        storage = Environment.getExternalStorageDirectory();
        MainActivity.lastCleanTime = 0;
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.app";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = "com.example.app";
        shadowOf(context.getPackageManager()).installPackage(app);
        appCache = write("Android/data/com.example.app/cache/img.tmp", 5000);
        leftover = write("Android/data/com.example.gone/files/data.bin", 3000);
        adFile = write("splashad/banner.jpg", 150);
    }

    private static java.nio.file.Path root;

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }

    private File write(String path, int size) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private MainActivity open() {
        Intent intent = new Intent("miui.intent.action.GARBAGE_CLEANUP").setPackage(context.getPackageName())
                .putExtra("force_clean", true);
        intent.setComponent(context.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(200);
        // The consent dialog of a first start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        return activity;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            idle(100);
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out: " + what);
    }

    private static ScanViewModel model(MainActivity activity) {
        return new ViewModelProvider(activity).get(ScanViewModel.class);
    }

    /** Opens the screen and waits until the scan has ended and the clean button took the stop button's place. */
    private MainActivity scanned() throws Exception {
        MainActivity activity = open();
        waitFor("scan finished", () -> model(activity).getScanState() == ScanState.STATE_SCANNING_FINISH);
        idle(1000);
        return activity;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static android.widget.ListView listView(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = listView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.list_result);
    }

    /** The list row whose title is this text. */
    private static int rowOf(Activity activity, String title) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<>()).contains(title)) return i;
        }
        throw new AssertionError("no row " + title + " in " + texts(list, new ArrayList<>()));
    }

    private static String size(Context context, long bytes) {
        return SizeFormatter.formatSizeNumber(context, bytes);
    }

    private static List<String> paths(ScanViewModel model, int group) {
        List<String> out = new ArrayList<>();
        for (Object item : model.rootGroup.getChildAt(group).getChilds()) {
            // the cache group holds one group per app, the items under it
            if (item instanceof com.miui.optimizecenter.manager.models.BaseGroupModel) {
                for (Object child : ((com.miui.optimizecenter.manager.models.BaseGroupModel) item).getChilds()) {
                    out.add(((com.miui.optimizecenter.manager.models.BaseAppUselessModel) child).getPath());
                }
            } else {
                out.add(((com.miui.optimizecenter.manager.models.BaseAppUselessModel) item).getPath());
            }
        }
        return out;
    }

    @Test
    public void scanShowsTheTotalAndEachGroupsSize() throws Exception {
        MainActivity activity = scanned();
        ScanViewModel model = model(activity);
        assertTrue(paths(model, 0).contains(appCache.getParent()));
        assertTrue(paths(model, 3).contains(leftover.getParentFile().getParent()));
        RecyclerView list = list(activity);
        String[] titles = {"Cache junk", "Ad junk", "Installation packages", "Residual files"};
        for (int group = 0; group < titles.length; group++) {
            long groupSize = model.rootGroup.getChildAt(group).getSize();
            if (groupSize == 0) continue;
            List<String> row = texts(list.getChildAt(rowOf(activity, titles[group])), new ArrayList<>());
            assertTrue(row.toString(), row.contains(size(activity, groupSize)));
        }
        assertTrue(model.rootGroup.getChildAt(0).getSize() >= 5000);
        // the cache group opens on one row per app
        list.getChildAt(rowOf(activity, "Cache junk")).performClick();
        idle(500);
        rowOf(activity, model.rootGroup.getChildAt(0).getChildAt(0).getName());
        Button clean = activity.findViewById(R.id.btn_clean);
        assertEquals(View.VISIBLE, clean.getVisibility());
        assertEquals(activity.getString(R.string.main_clean_button, SizeFormatter.formatSize(activity, model.rootGroup.getSelectSize())),
                clean.getText().toString());
    }

    /** The app's cache figure as the device reports it. */
    private long cacheOf(String packageName) {
        try {
            return context.getSystemService(android.app.usage.StorageStatsManager.class).queryStatsForPackage(
                    android.os.storage.StorageManager.UUID_DEFAULT, packageName, android.os.Process.myUserHandle()).getCacheBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void cleanDeletesTheCheckedFilesAndShowsTheResultPage() throws Exception {
        // an app whose system cache (2 MB) the scan reports
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = "com.example.notes";
        notes.applicationInfo.storageUuid = android.os.storage.StorageManager.UUID_DEFAULT;
        shadowOf(context.getPackageManager()).installPackage(notes);
        android.app.usage.StorageStats stats = new android.app.usage.StorageStats();
        stats.codeBytes = 1000;
        stats.dataBytes = 3_000_000;
        stats.cacheBytes = 2_000_000;
        shadowOf(context.getSystemService(android.app.usage.StorageStatsManager.class)).addStorageStats(
                android.os.storage.StorageManager.UUID_DEFAULT, "com.example.notes", android.os.Process.myUserHandle(), stats);
        // WorkManager as its start-up provider sets it up at process start (the package watcher queues work)
        androidx.startup.AppInitializer.getInstance(context).initializeComponent(androidx.work.WorkManagerInitializer.class);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.fromParts("package", "com.example.notes", null)));
        MainActivity activity = scanned();
        assertTrue(paths(model(activity), 0).toString(), paths(model(activity), 0).contains("system_cache :com.example.notes"));
        long selected = model(activity).rootGroup.getSelectSize();
        assertTrue(selected >= 8150);
        activity.findViewById(R.id.btn_clean).performClick();
        waitFor("files deleted", () -> !appCache.exists() && !leftover.exists() && !adFile.exists());
        // its cache is cleared and the app stays installed
        waitFor("cache cleared", () -> cacheOf("com.example.notes") == 0);
        assertNotNull(context.getPackageManager().getPackageInfo("com.example.notes", 0));
        idle(3500);
        ResultFragment result = (ResultFragment) activity.getSupportFragmentManager().findFragmentByTag("result_fragment");
        assertNotNull(result);
        assertEquals(selected, result.getArguments().getLong("clean_size"));
        String freed = android.text.format.Formatter.formatFileSize(activity, selected);
        waitFor("freed size shown", () -> texts(result.getView(), new ArrayList<>()).toString().contains(freed + " freed"));
        assertTrue(MainActivity.lastCleanTime > 0);
    }

    @Test
    public void withinFiveMinutesOfACleanTheResultPageOpensDirectly() {
        MainActivity.lastCleanTime = android.os.SystemClock.uptimeMillis();
        Intent intent = new Intent(context, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("result_fragment"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("scan_fragment"));

        MainActivity forced = Robolectric.buildActivity(MainActivity.class, new Intent(intent).putExtra("force_clean", true)).setup().get();
        assertNotNull(forced.getSupportFragmentManager().findFragmentByTag("scan_fragment"));

        MainActivity.lastCleanTime = android.os.SystemClock.uptimeMillis() - 5 * 60 * 1000L;
        MainActivity later = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertNotNull(later.getSupportFragmentManager().findFragmentByTag("scan_fragment"));
    }

    /** Opens the first ad-junk item's action dialog (expanding the group first), picks a choice, returns the item's path. */
    private String chooseOnFirstAdItem(MainActivity activity, boolean expand, int choice) {
        if (expand) list(activity).getChildAt(rowOf(activity, "Ad junk")).performClick();
        idle(500);
        RecyclerView list = list(activity);
        View itemRow = list.getChildAt(rowOf(activity, "Ad junk") + 1);
        String path = model(activity).getItems().get(list.getChildAdapterPosition(itemRow)).getPath();
        itemRow.performClick();
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.widget.ListView actions = listView(dialog.getWindow().getDecorView());
        assertEquals(3, actions.getCount());
        shadowOf(actions).performItemClick(choice);
        idle(100);
        return path;
    }

    @Test
    public void ignoringAnItemLeavesItOutOfTheNextScan() throws Exception {
        MainActivity activity = scanned();
        String ignored = chooseOnFirstAdItem(activity, true, 2);
        assertFalse(paths(model(activity), 1).contains(ignored));
        assertTrue("ignored, not deleted", adFile.exists());
        activity.finish();

        MainActivity again = scanned();
        assertTrue(paths(model(again), 0).contains(appCache.getParent()));
        assertFalse(paths(model(again), 1).toString(), paths(model(again), 1).contains(ignored));
    }

    @Test
    public void showFolderOpensTheItemsFolderAndDeleteNowDeletesIt() throws Exception {
        MainActivity activity = scanned();
        String path = chooseOnFirstAdItem(activity, true, 1);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("file://" + adFile.getParent(), shown.getData().toString());
        assertTrue(adFile.exists());

        Thread.sleep(700);
        chooseOnFirstAdItem(activity, false, 0);
        waitFor("deleted", () -> !adFile.exists());
        assertFalse(paths(model(activity), 1).contains(path));
    }

    @Test
    public void exitOnTheCloudScanNoticeLeavesWithoutScanning() {
        // a set-up device shows the cloud-scan notice of a first use, after the privacy consent
        android.provider.Settings.Global.putInt(context.getContentResolver(), android.provider.Settings.Global.DEVICE_PROVISIONED, 1);
        Intent intent = new Intent("miui.intent.action.GARBAGE_CLEANUP").setPackage(context.getPackageName());
        intent.setComponent(context.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (texts(dialog.getWindow().getDecorView(), new ArrayList<>()).contains(activity.getString(R.string.license_title_1))) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(200);
            dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        }
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<>()).contains(activity.getString(R.string.disclaimer_tencent_title)));
        // its service terms are a link
        Spanned notice = (Spanned) ((TextView) dialog.findViewById(R.id.tencent_service_link)).getText();
        assertEquals("https://api.example/docs/disclaimer/uni_tencent.html", notice.getSpans(0, notice.length(), URLSpan.class)[0].getURL());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1100);
        assertTrue(activity.isFinishing());
        assertEquals(ScanState.STATE_IDLE, model(activity).getScanState());
    }

    @Test
    public void unpostedScanReportsStartFirstAndFinishLast() throws Exception {
        // the screen's scan delivers on the scanning threads, not posted to the main thread
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        ScanListener listener = new ScanListener() {
            public void onScanStarted() { events.add("started"); }
            public void onScan(int type, String path) {}
            public void onScanCanceled() { done.countDown(); }
            public void onScanFinished() { events.add("finished"); done.countDown(); }
            public void onTargetScanFileSize(int type, String path, long size, int scanCount, boolean hasChild) {}
            public void onTypeScanFinished(int type) { events.add("type finished"); }
            public void onTypeScanStarted(int type) {}
            public void onTargetScan(int type, String path, BaseAppUselessModel model) { events.add("found"); }
        };
        ScanOptions options = new ScanOptions();
        options.addRange(2, ScanOptions.ScanRange.SCAN_RANGE_ADVANCED);
        ScanManager.getInstance(context).startScanInternal(options, listener, false);
        waitFor("scan ended", () -> done.getCount() == 0);
        java.lang.ref.Reference.reachabilityFence(listener);
        assertEquals(events.toString(), "started", events.get(0));
        assertTrue(events.toString(), events.contains("found") && events.contains("type finished"));
        assertEquals(events.toString(), "finished", events.get(events.size() - 1));
    }

    @Test
    public void stopAsksThenCancelsTheScan() throws Exception {
        MainActivity activity = open();
        idle(1100);
        assertEquals(ScanState.STATE_SCANNING, model(activity).getScanState());
        activity.findViewById(R.id.btn_stop_scan).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<>()).contains(activity.getString(R.string.main_stop_dialog_title)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("scan ended", () -> model(activity).getScanState() == ScanState.STATE_SCANNING_FINISH);
    }
}
