package com.miui.optimizecenter.videoclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoCleanActivityTest {

    private static File write(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @After
    public void tearDown() throws Exception {
        // the consent given here is cached in a static field; later tests start from a new user
        java.lang.reflect.Field consent =
                com.miui.optimizecenter.common.DisclaimerUtils.class.getDeclaredField("needAgree");
        consent.setAccessible(true);
        consent.setBoolean(null, false);
        // the scan manager keeps this run's application
        java.lang.reflect.Field scans = scan.ScanManager.class.getDeclaredField("instance");
        scans.setAccessible(true);
        scans.set(null, null);
    }

    @Test
    public void videosOfTheNotificationActionAreListedCleanedAndTheFreedSizeShown() throws Exception {
        File big = write("Android/data/com.ss.android.ugc.aweme/cache/a.mp4", 300000);
        File small = write("Android/data/com.smile.gifmaker/cache/b.mp4", 200000);

        Intent intent = new Intent("com.miui.cleaner.action.GARBAGE_VIDEO_CLEAN");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<VideoCleanActivity> controller =
                Robolectric.buildActivity(VideoCleanActivity.class, intent).setup().visible();
        VideoCleanActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        // the privacy notice on first use: agree
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            notice.findViewById(android.R.id.button1).performClick();
        }
        VideoCleanFragment scanPage = (VideoCleanFragment)
                activity.getSupportFragmentManager().findFragmentByTag("VideoCleanFragment");
        waitFor(() -> scanPage.getState() == app.clean.ScanState.STATE_SCANNING_FINISH);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // two dividers, the summary and one row per app of the video rules (three); the two with
        // videos are checked
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(2, ((CleanListAdapter) list.getAdapter()).getCheckedModels().size());

        // uncheck the smaller app (rows are sorted largest first), clean the other
        waitFor(() -> activity.findViewById(R.id.bottom_bar).isShown());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        RecyclerView.ViewHolder smallRow = list.findViewHolderForAdapterPosition(3);
        smallRow.itemView.findViewById(R.id.check_box).performClick();
        activity.findViewById(R.id.clean_btn).performClick();
        waitFor(() -> !big.exists() && activity.findViewById(R.id.video_size) != null);

        assertFalse(big.exists());
        assertTrue(small.exists());
        TextView number = activity.findViewById(R.id.video_size).findViewById(R.id.tv_number);
        assertEquals("300", number.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void openingFromTheNotificationRemovesItAndNoVideosGoStraightToTheResult() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.miui.optimizecenter.common.notification.NotificationHelper2.showVideoCleanNotification(app, 500000000L);
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        assertEquals(1, notifications.getActiveNotifications().length);

        Intent intent = new Intent("com.miui.cleaner.action.GARBAGE_VIDEO_CLEAN").setPackage(app.getPackageName());
        VideoCleanActivity activity = Robolectric.buildActivity(VideoCleanActivity.class, intent).setup().get();
        assertEquals(0, notifications.getActiveNotifications().length);
        ShadowLooper.idleMainLooper();
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            notice.findViewById(android.R.id.button1).performClick();
        }
        // nothing of the video rules on the phone: the freed size (0) comes at once
        waitFor(() -> activity.findViewById(R.id.video_size) != null);
        TextView number = activity.findViewById(R.id.video_size).findViewById(R.id.tv_number);
        assertEquals("0", number.getText().toString());
    }
}
