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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The start command's host (README): runs the app in Robolectric as the system would, not a test.
 * -Dstart.args="copy:LOCAL=DEVICE_PATH;install:PACKAGE;activity:CLASS|action:ACTION;extra:KEY=VALUE;service:CLASS;job:CLASS;
 * broadcast:ACTION;tap:ID;type:ID=TEXT;back;wait:MS" - steps run in order, each printing the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Context context = RuntimeEnvironment.getApplication();
    private Intent intent;
    private ActivityController<? extends Activity> controller;
    private int step;

    @Test
    public void start() throws Exception {
        server.StubServer.start();
        setUpDevice(context);
        // The device's storage service defragments (CLD); its data partition is at fragmentation level 2.
        org.robolectric.shadows.ShadowServiceManager.addBinderService("mount", android.os.storage.IStorageManager.class, new miui.storage.CldStorageService(2));
        for (String arg : System.getProperty("start.args", "").split(";")) {
            String name = arg.contains(":") ? arg.substring(0, arg.indexOf(':')) : arg.trim();
            String value = arg.contains(":") ? arg.substring(arg.indexOf(':') + 1) : "";
            if (name.isEmpty()) continue;
            switch (name) {
                case "copy": {
                    File to = device(value.substring(value.indexOf('=') + 1));
                    to.getParentFile().mkdirs();
                    Files.copy(new File(value.substring(0, value.indexOf('='))).toPath(), to.toPath());
                    continue;
                }
                case "install": {
                    android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
                    app.packageName = value;
                    app.applicationInfo = new android.content.pm.ApplicationInfo();
                    app.applicationInfo.packageName = value;
                    Shadows.shadowOf(context.getPackageManager()).installPackage(app);
                    continue;
                }
                // A later activity or action step opens one more screen, as the app would start it.
                case "activity": controller = null; intent = new Intent().setComponent(new ComponentName(context, value)); continue;
                case "action": controller = null; intent = new Intent(value).setPackage(context.getPackageName()); continue;
                case "extra": putExtra(value); continue;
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
                case "broadcast": context.sendBroadcast(new Intent(value)); break;
                case "tap": {
                    // As a finger does, the tap lands on the nearest clickable view around the one named.
                    open();
                    View view = find(value);
                    while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                    view.performClick();
                    break;
                }
                case "type": open(); ((TextView) find(value.substring(0, value.indexOf('=')))).setText(value.substring(value.indexOf('=') + 1)); break;
                case "back": open(); controller.get().onBackPressed(); break;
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

    private void putExtra(String value) {
        String key = value.substring(0, value.indexOf('=')), v = value.substring(value.indexOf('=') + 1);
        if (v.equals("true") || v.equals("false")) intent.putExtra(key, Boolean.parseBoolean(v));
        else if (v.matches("-?\\d+")) intent.putExtra(key, Integer.parseInt(v));
        else intent.putExtra(key, v);
    }

    private void open() {
        if (controller == null) {
            Intent resolved = intent.getComponent() != null ? intent
                    : intent.setComponent(context.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
            controller = launch(resolved);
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

    /** A view of the dialog on top if one shows (its buttons are android:button1/2/3), else of the activity. */
    private View find(String idName) {
        Activity activity = controller.get();
        int id = activity.getResources().getIdentifier(idName, "id", context.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(idName, "id", "android");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null) view = activity.getWindow().getDecorView().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on screen");
        return view;
    }

    private void show(String what) throws Exception {
        step++;
        System.out.println("== step " + step + ": " + what);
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
        if (next != null && next.getComponent() != null) {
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
