package com.miui.optimizecenter.result;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.miui.optimizecenter.information.AppInstallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadInstallReceiverTest {
    private static final String ACTION = "com.xiaomi.market.DOWNLOAD_INSTALL_RESULT";

    /** The app store's progress and install broadcasts reach the result page's ad rows and the app cards. */
    @Test
    public void storeBroadcastsUpdateTheAdStateAndProgress() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> rows = new ArrayList<>();
        InstallCacheManager.getInstance(app).registerInstallChangeListener(
                (pkg, code, progress) -> rows.add(pkg + ":" + code + ":" + progress));
        List<String> cards = new ArrayList<>();
        AppInstallManager.getInstance(app).addListener(
                (pkg, state, code) -> cards.add(pkg + ":" + state + ":" + code));

        app.sendBroadcast(new Intent(ACTION).putExtra("packageName", "com.example.game")
                .putExtra("errorCode", 5).putExtra("status", -1).putExtra("progress", 40));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InstallCacheManager.CODE_INSTALL_DOWNLOADING,
                InstallCacheManager.getInstance(app).getStatus("com.example.game"));
        assertEquals(40, InstallCacheManager.getInstance(app).getProgress("com.example.game"));
        // the app cards hear progress as a change, not as the install
        assertEquals(List.of("com.example.game:0:40", "com.example.game:0:40"), cards);
        // a broadcast without a package changes nothing
        app.sendBroadcast(new Intent(ACTION).putExtra("errorCode", InstallCacheManager.CODE_DOWNLOAD_START));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.example.game:5:40"), rows);

        app.sendBroadcast(new Intent(ACTION).putExtra("packageName", "com.example.game")
                .putExtra("errorCode", InstallCacheManager.CODE_INSTALL_SUCCESS));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // the record ends with the install; the app cards hear it as installed
        assertEquals(InstallCacheManager.CODE_DEFAULT,
                InstallCacheManager.getInstance(app).getStatus("com.example.game"));
        assertEquals("com.example.game:" + AppInstallManager.STATE_INSTALLED + ":0", cards.get(cards.size() - 1));
        assertEquals(List.of("com.example.game:5:40", "com.example.game:4:-1"), rows);
    }
}
