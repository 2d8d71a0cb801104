package com.miui.optimizecenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The start command's host (README): runs the app in Robolectric as the system would, not a test.
 * -Dstart.args="prop:KEY=VALUE;copy:LOCAL=DEVICE_PATH;install:PACKAGE[=CODE,DATA,CACHE];activity:CLASS|action:ACTION;extra:KEY=VALUE;
 * service:CLASS;job:CLASS;broadcast:ACTION;tap:ID|TEXT;type:ID=TEXT;back;wait:MS" - steps run in order, each printing the screen.
 * The app is made at its first use, after the device's properties are set; the system's activity manager clears
 * an app's data and its package service uninstalls, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = {com.miui.optimizecenter.appreset.AppResetActivityTest.ActivityManagerStandIn.class, PackageServiceStandIn.CacheClearer.class})
public class StartApp {
    private Context context;
    private Intent intent;
    private ActivityController<? extends Activity> controller;
    private int step;
    /** What the step says besides the screen (a disabled view not tapped). */
    private String said;
    /** The spinner whose list the last tap opened over the screen: a drop-down preference's, which its row keeps hidden. */
    private android.widget.Spinner dropDown;

    @Test
    public void start() throws Exception {
        server.StubServer.start();
        String[] args = System.getProperty("start.args", "").split(";");
        for (String arg : args) {
            if (arg.startsWith("prop:")) org.robolectric.shadows.ShadowSystemProperties.override(
                    arg.substring(5, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        }
        context = RuntimeEnvironment.getApplication();
        setUpDevice(context);
        startAsOnDevice(context);
        // The device is on Wi-Fi (the rule-database update and keep-list sync run on Wi-Fi only): the active network
        // is the Wi-Fi one (TRANSPORT_WIFI, unmetered), connected, as the code's check reads its NetworkInfo.
        android.net.ConnectivityManager network = context.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        Shadows.shadowOf(network).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(network).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(network).addNetwork(network.getActiveNetwork(), wifi);
        // A device that has been set up (the cloud-scan notice and the first-use consent wait for it).
        android.provider.Settings.Global.putInt(context.getContentResolver(), android.provider.Settings.Global.DEVICE_PROVISIONED, 1);
        // The system creates the app's providers at process start: the start-up one initialises WorkManager.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.miui.alterel.androidx-startup");
        PackageServiceStandIn.register();
        // The device's storage service defragments (CLD); its data partition is at fragmentation level 2.
        org.robolectric.shadows.ShadowServiceManager.addBinderService("mount", android.os.storage.IStorageManager.class, new miui.storage.CldStorageService(2));
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            String name = arg.contains(":") ? arg.substring(0, arg.indexOf(':')) : arg.trim();
            String value = arg.contains(":") ? arg.substring(arg.indexOf(':') + 1) : "";
            if (name.isEmpty()) continue;
            switch (name) {
                case "prop": continue;
                case "copy": {
                    File to = device(value.substring(value.indexOf('=') + 1));
                    to.getParentFile().mkdirs();
                    Files.copy(new File(value.substring(0, value.indexOf('='))).toPath(), to.toPath());
                    continue;
                }
                case "install": {
                    // PACKAGE=CODE,DATA,CACHE: the storage figures that the device reports for the app.
                    String packageName = value.split("=")[0];
                    android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
                    app.packageName = packageName;
                    app.applicationInfo = new android.content.pm.ApplicationInfo();
                    app.applicationInfo.packageName = packageName;
                    app.applicationInfo.storageUuid = android.os.storage.StorageManager.UUID_DEFAULT;
                    Shadows.shadowOf(context.getPackageManager()).installPackage(app);
                    addLauncher(context, new ComponentName(packageName, packageName + ".MainActivity"));
                    if (value.contains("=")) {
                        String[] sizes = value.substring(value.indexOf('=') + 1).split(",");
                        android.app.usage.StorageStats stats = new android.app.usage.StorageStats();
                        stats.codeBytes = Long.parseLong(sizes[0]);
                        stats.dataBytes = Long.parseLong(sizes[1]);
                        stats.cacheBytes = Long.parseLong(sizes[2]);
                        Shadows.shadowOf(context.getSystemService(android.app.usage.StorageStatsManager.class)).addStorageStats(
                                android.os.storage.StorageManager.UUID_DEFAULT, packageName, android.os.Process.myUserHandle(), stats);
                    }
                    context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.fromParts("package", packageName, null)));
                    break;
                }
                // A later activity or action step opens one more screen, as the app would start it.
                case "activity": controller = null; intent = new Intent().setComponent(new ComponentName(context, value)); continue;
                case "action": controller = null; intent = new Intent(value).setPackage(context.getPackageName()); continue;
                case "extra": putExtra(intent, value); continue;
                case "service": service(value).create().startCommand(0, 1); break;
                case "job": {
                    // The run's parameters carry the id under which the app scheduled this job.
                    int id = 0;
                    for (android.app.job.JobInfo job : context.getSystemService(android.app.job.JobScheduler.class).getAllPendingJobs()) {
                        if (job.getService().getClassName().equals(value)) id = job.getId();
                    }
                    ((android.app.job.JobService) service(value).create().get()).onStartJob(com.miui.optimizecenter.timed.TestJobs.params(id));
                    break;
                }
                case "broadcast": {
                    // The extra steps that follow go with it.
                    Intent broadcast = new Intent(value);
                    while (i + 1 < args.length && args[i + 1].startsWith("extra:")) putExtra(broadcast, args[++i].substring(6));
                    context.sendBroadcast(broadcast);
                    break;
                }
                case "tap": {
                    open();
                    // The list that the last tap opened takes a tap on its item, as a finger on it does; either way it closes.
                    android.widget.Spinner opened = dropDown;
                    dropDown = null;
                    if (opened != null && pick(opened, value)) break;
                    View view = find(value);
                    // Not on the screen: an item of a drop-down or menu, else a row below or above the screen, scrolled to.
                    if (view == null && tapItem(value)) break;
                    if (view == null) view = scrollTo(value);
                    if (!view.isEnabled()) {
                        said = "disabled: not tapped";
                    } else if (view instanceof android.widget.Checkable && !view.isClickable() && touch(view, android.view.MotionEvent.ACTION_DOWN)) {
                        // A checkable view that takes the finger itself (a sliding switch) toggles.
                        touch(view, android.view.MotionEvent.ACTION_UP);
                    } else {
                        view = row(view);
                        if (!view.isEnabled()) {
                            said = "disabled: not tapped";
                        } else if (view.getParent() instanceof android.widget.AdapterView && !view.isClickable()) {
                            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                            int position = list.getPositionForView(view);
                            list.performItemClick(view, position, list.getItemIdAtPosition(position));
                        } else {
                            view.performClick();
                            View spinner = view.findViewById(idOf("spinner"));
                            if (spinner instanceof android.widget.Spinner && !spinner.isShown()) dropDown = (android.widget.Spinner) spinner;
                        }
                    }
                    break;
                }
                case "type": {
                    open();
                    // With no id given, the keys type into the field that has the focus.
                    View field = value.startsWith("=") ? first(controller.get().getWindow().getDecorView(), View::isFocused) : find(value.substring(0, value.indexOf('=')));
                    if (field == null) throw new IllegalArgumentException("no view " + value + " on screen");
                    ((TextView) field).setText(value.substring(value.indexOf('=') + 1));
                    break;
                }
                case "back": {
                    // The back key, as the device sends it (an open search closes first).
                    open();
                    controller.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    controller.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                    break;
                }
                case "wait": if (intent != null) open(); break;
                default: throw new IllegalArgumentException("unknown step " + arg);
            }
            // The looper runs in step with real time, so the app's background threads run meanwhile.
            for (long t = 0, ms = name.equals("wait") ? Long.parseLong(value) : 500; t < ms; t += 100) {
                Thread.sleep(100);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            show(arg);
        }
        if (intent != null && controller == null) {
            open();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            show("start");
        }
    }

    /** As on a device, a start that no activity handles fails; a browser (a system app) opens web pages. */
    public static void startAsOnDevice(Context context) {
        Shadows.shadowOf((android.app.Application) context).checkActivities(true);
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        Shadows.shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(browser.getPackageName()).applicationInfo.flags |= android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        Shadows.shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    /** An installed app's launcher activity. */
    public static void addLauncher(Context context, ComponentName main) {
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        Shadows.shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * The device as a user has set it up: the package stands under its uid (Robolectric registers
     * none), its process runs, the storage is mounted with its media index (MediaIndexProvider), the storage
     * permissions are granted and "all files access" is switched on.
     */
    public static void setUpDevice(Context context) {
        MediaIndexProvider.register();
        int uid = context.getApplicationInfo().uid;
        // The running processes as the system lists them: the app's own.
        android.app.ActivityManager.RunningAppProcessInfo self = new android.app.ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), android.os.Process.myPid(), new String[]{context.getPackageName()});
        self.uid = uid;
        Shadows.shadowOf(context.getSystemService(android.app.ActivityManager.class)).setProcesses(java.util.Collections.singletonList(self));
        // The primary shared storage as the framework lists it (Robolectric lists none).
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        Shadows.shadowOf(context.getPackageManager()).setPackagesForUid(uid, context.getPackageName());
        Shadows.shadowOf((android.app.Application) context.getApplicationContext()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shadows.shadowOf(context.getSystemService(android.app.AppOpsManager.class)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, context.getPackageName(),
                android.app.AppOpsManager.MODE_ALLOWED);
    }

    /** A device path: /sdcard/... is the emulated shared storage. */
    private static File device(String path) {
        return path.startsWith("/sdcard/")
                ? new File(android.os.Environment.getExternalStorageDirectory(), path.substring("/sdcard/".length()))
                : new File(path);
    }

    private static void putExtra(Intent intent, String value) {
        String key = value.substring(0, value.indexOf('=')), v = value.substring(value.indexOf('=') + 1);
        if (v.equals("true") || v.equals("false")) intent.putExtra(key, Boolean.parseBoolean(v));
        else if (v.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(v));
        else if (v.matches("-?\\d+L")) intent.putExtra(key, Long.parseLong(v.substring(0, v.length() - 1)));
        else intent.putExtra(key, v);
    }

    private void open() {
        if (controller == null) {
            android.content.pm.ResolveInfo handler = intent.getComponent() != null ? null : context.getPackageManager().resolveActivity(intent, 0);
            if (intent.getComponent() == null && handler == null) throw new IllegalArgumentException("no activity handles " + intent.getAction());
            controller = launch(handler == null ? intent : intent.setComponent(handler.getComponentInfo().getComponentName()));
        }
    }

    @SuppressWarnings("unchecked")
    private org.robolectric.android.controller.ServiceController<android.app.Service> service(String name) throws ClassNotFoundException {
        return Robolectric.buildService((Class<android.app.Service>) Class.forName(name), new Intent().setComponent(new ComponentName(context, name)));
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A view of the dialog on top if one shows (its buttons are android:button1/2/3), else of the activity: by id name,
     * else by the text or description it shows (the first one that a tap reaches, else the first one); null if none.
     */
    private View find(String name) {
        int id = idOf(name);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        View root = controller.get().getWindow().getDecorView();
        // Only a view on the screen, as a finger finds it (a page's hidden button is not there).
        View view = top != null && id != 0 ? first(top, v -> v.getId() == id) : null;
        if (view == null && id != 0) view = first(root, v -> v.getId() == id);
        java.util.function.Predicate<View> shows = v -> v instanceof TextView && name.equals(((TextView) v).getText().toString())
                || name.equals(String.valueOf(v.getContentDescription()));
        java.util.function.Predicate<View> reached = shows.and(v -> row(v).isClickable() || row(v).getParent() instanceof android.widget.AdapterView);
        if (view == null && top != null) view = first(top, reached);
        if (view == null && top != null) view = first(top, shows);
        if (view == null) view = first(root, reached);
        return view != null ? view : first(root, shows);
    }

    /** As a finger does, a tap lands on the nearest clickable view around the one named, or its list's row. */
    private static View row(View view) {
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private int idOf(String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(name, "id", "android");
    }

    /** The first shown view under this one that passes the test. */
    private static View first(View view, java.util.function.Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A row below or above the screen: the list that scrolls (of the dialog on top, else of the activity) scrolls down a
     * screen at a time, as a finger does, until the row shows, else back up.
     */
    private View scrollTo(String name) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View list, view = null;
        for (View root : new View[]{dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null, controller.get().getWindow().getDecorView()}) for (int dir : new int[]{1, -1}) {
            for (int n = 0; root != null && view == null && n < 100 && (list = first(root, v -> v.canScrollVertically(dir))) != null; n++) {
                if (list instanceof android.widget.AbsListView) ((android.widget.AbsListView) list).scrollListBy(dir * list.getHeight());
                else list.scrollBy(0, dir * list.getHeight());
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                view = find(name);
            }
        }
        if (view == null) throw new IllegalArgumentException("no view " + name + " on screen");
        return view;
    }

    /** An item that shows only once its list opens: of a spinner's drop-down, else of the action bar's and overflow menu; whether one was. */
    private boolean tapItem(String name) {
        Activity activity = controller.get();
        if (first(activity.getWindow().getDecorView(), v -> v instanceof android.widget.Spinner && pick((android.widget.Spinner) v, name)) != null) return true;
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            if (item.isVisible() && (item.getItemId() != 0 && item.getItemId() == idOf(name) || name.equals(String.valueOf(item.getTitle())))) {
                activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
                return true;
            }
        }
        return false;
    }

    /** Picks the item of the spinner's drop-down that shows this text, as a finger on its list does; whether one does. */
    private static boolean pick(android.widget.Spinner spinner, String name) {
        android.widget.SpinnerAdapter items = spinner.getAdapter();
        for (int i = 0; items != null && i < items.getCount(); i++) {
            View item = items.getDropDownView(i, null, spinner);
            if (first(item, t -> t instanceof TextView && name.equals(((TextView) t).getText().toString())) != null) {
                spinner.setSelection(i);
                return true;
            }
        }
        return false;
    }

    /** A finger's touch at the middle of the view; whether the view took it. */
    private static boolean touch(View view, int action) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        boolean taken = view.dispatchTouchEvent(event);
        event.recycle();
        return taken;
    }

    private void show(String what) throws Exception {
        step++;
        System.out.println("== step " + step + ": " + what);
        if (said != null) System.out.println("   " + said);
        said = null;
        if (controller == null) {
            // No screen open: what a service or job showed, its notifications and the screen it started.
            for (android.app.Notification n : Shadows.shadowOf(context.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
                System.out.println("   notification " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
            Intent started = Shadows.shadowOf((android.app.Application) context).getNextStartedActivity();
            if (started != null) System.out.println("   started " + started);
            return;
        }
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        // An intent by action opens the activity that the system resolves it to.
        android.content.pm.ResolveInfo resolved = next != null && next.getComponent() == null
                ? context.getPackageManager().resolveActivity(next, 0) : null;
        if (resolved != null) next.setComponent(resolved.getComponentInfo().getComponentName());
        if (next != null && next.getComponent() != null && !next.getComponent().getPackageName().equals(context.getPackageName())) {
            // Another app's screen opens in its own process: the run stays on this one.
            System.out.println("   started other app: " + next.getComponent().flattenToShortString() + (next.getData() != null ? " " + next.getData() : ""));
        } else if (next != null && next.getComponent() != null) {
            System.out.println("   started " + next.getComponent().getClassName());
            controller = launch(next);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        View root = controller.get().getWindow().getDecorView();
        print(root);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File png = new File("target/start/step-" + step + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screen: " + png.getAbsolutePath());
        }
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() > 0 ? safeName(view) : "";
            System.out.println("   [" + id + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
