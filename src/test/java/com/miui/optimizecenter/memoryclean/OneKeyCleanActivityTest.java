package com.miui.optimizecenter.memoryclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.onekeyclean.shortcut.ShortcutHelper;
import com.miui.securitycenter.memory.MemoryCheckService;
import com.xiaomi.onetrack.OneTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OneKeyCleanActivityTest {
    private static ActivityManager.RunningAppProcessInfo process(String pkg, int uid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, 4000 + uid % 1000, new String[]{pkg});
        info.uid = uid;
        return info;
    }

    @Test
    public void theShortcutEndsTheBackgroundAppsAndShowsTheMemoryFreed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.miui.securitycenter", MemoryCheckService.class.getName()),
                Robolectric.setupService(MemoryCheckService.class).onBind(new Intent()));
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = "com.example.game";
        game.applicationInfo.uid = 10123;
        Shadows.shadowOf(app.getPackageManager()).installPackage(game);
        ShadowActivityManager am = Shadows.shadowOf(app.getSystemService(ActivityManager.class));
        am.setProcesses(Arrays.asList(process("com.example.game", 10123)));

        Intent intent = new Intent("miui.intent.action.OPTIMIZE_MANAGE").setPackage(app.getPackageName());
        // the memory-clean shortcut is on the home screen
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        shortcuts.requestPinShortcut(new ShortcutInfo.Builder(app, "com.miui.alterel:string/memory_clean_icon_text")
                .setIntent(ShortcutHelper.getMemoryCleanIntent(app)).setShortLabel("boost").build(), null);
        assertEquals(OneKeyCleanActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<OneKeyCleanActivity> controller = Robolectric.buildActivity(OneKeyCleanActivity.class, intent).setup();
        OneKeyCleanActivity activity = controller.get();
        for (int i = 0; i < 100 && am.getBackgroundPackage() == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("com.example.game", am.getBackgroundPackage());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CharSequence freed = ((TextView) activity.findViewById(R.id.tv_cleaned_size)).getText();
        assertTrue(freed.length() > 0);
        // the rocket (moved only as its view draws) starts its ascent: the header moves into its
        // result layout, where the available text's top margin goes to 0
        activity.onAscendStart();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((android.view.ViewGroup.MarginLayoutParams) activity.findViewById(R.id.tv_available_size).getLayoutParams()).topMargin);
        // leaving the screen resets the shortcut's status icon, under its readable label
        controller.pause().stop().destroy();
        assertEquals(0, shortcuts.getPinnedShortcuts().get(0).getIntent().getIntExtra("shortcut_status", -1));
        assertEquals(app.getString(R.string.memory_clean_icon_text), shortcuts.getPinnedShortcuts().get(0).getShortLabel().toString());
    }

    @Test
    public void leavingByBackCountsOneExit() {
        ActivityController<OneKeyCleanActivity> controller = Robolectric.buildActivity(OneKeyCleanActivity.class).setup();
        int before = stops();
        controller.get().onBackPressed();
        controller.pause().stop();
        assertEquals(1, stops() - before);
    }

    private static int stops() {
        return (int) OneTrack.getEvents().stream().filter(e -> e.name.endsWith("onetapclean_stop")).count();
    }
}
