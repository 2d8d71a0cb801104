package com.miui.optimizecenter.appcleaner.selmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.alterel.R;
import com.miui.optimizecenter.appcleaner.AppCleanerActivity;
import com.miui.optimizecenter.appcleaner.AppCleanerActivityTest;
import com.miui.optimizecenter.appcleaner.AppCleanerType;
import com.miui.optimizecenter.appcleaner.data.AppCleanerDataWH;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupCleanActivityTest {
    private static final String CHAT = "Android/data/com.tencent.mm/MicroMsg/image2/";

    @After
    public void tearDown() throws Exception {
        new AppCleanerActivityTest().tearDown();
        // the scan's files are kept for the process (the next test has other files)
        AppCleanerDataWH.getInstance().getDataManager(AppCleanerType.APP_WECHAT).release();
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        } while (!done.call() && System.currentTimeMillis() < end);
    }

    private static void confirmLatestDialog() {
        ShadowLooper.idleMainLooper();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** WeChat's scan (its own screen) finds the chat files; then the group screen of that file type opens. */
    private static RecyclerView scanAndOpen(int fileType) throws Exception {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Intent scan = new Intent("miui.intent.action.GARBAGE_SELMEVIO_WECHAT");
        scan.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(AppCleanerActivity.class, scan).setup().visible();
        ShadowLooper.idleMainLooper();
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            notice.findViewById(android.R.id.button1).performClick();
        }
        idleUntil(() -> !AppCleanerDataWH.getInstance().getDataManager(AppCleanerType.APP_WECHAT)
                .getDataOfType(fileType).isEmpty());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCleanActivity.class);
        intent.putExtra("scanType", 8192);
        intent.putExtra("fileType", fileType);
        GroupCleanActivity activity = Robolectric.buildActivity(GroupCleanActivity.class, intent).setup().visible().get();
        RecyclerView list = ((com.miui.optimizecenter.common.PinnedHeaderExpandableRecyclerView)
                activity.findViewById(R.id.recycler_view_layout)).getRecyclerView();
        idleUntil(() -> list.getChildCount() > 1);
        return list;
    }

    /** The texts of one view id in the list's rows, top to bottom. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The sizes shown on the picture cells, top to bottom. */
    private static List<String> cellSizes(RecyclerView list) {
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.item_img) != null) {
                sizes.add(((TextView) row.findViewById(R.id.size)).getText().toString());
            }
        }
        return sizes;
    }

    private static View cell(RecyclerView list, String size) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.item_img) != null
                    && ((TextView) row.findViewById(R.id.size)).getText().toString().equals(size)) {
                return row;
            }
        }
        throw new AssertionError("no cell of " + size + " in " + cellSizes(list));
    }

    @Test
    public void picturesGroupedByAgeAreOpenedCopiedAndDeleted() throws Exception {
        File fresh = AppCleanerActivityTest.write(CHAT + "fresh.jpg", 3000);
        File old = AppCleanerActivityTest.write(CHAT + "old.jpg", 5000);
        old.setLastModified(System.currentTimeMillis() - 60L * 24 * 3600 * 1000);
        RecyclerView list = scanAndOpen(1);
        GroupCleanActivity activity = (GroupCleanActivity) list.getContext();
        assertEquals(List.of("Within 7 days", "Earlier"), texts(list, R.id.filter_name));

        // a tap opens the picture
        cell(list, "5.00 kB").performClick();
        Intent viewer = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(old.getAbsolutePath(), viewer.getData().getPath());
        Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup();

        // checked, copied to the output folder, then deleted
        ((View) cell(list, "5.00 kB").findViewById(R.id.status)).performClick();
        activity.findViewById(R.id.export).performClick();
        confirmLatestDialog();
        File copy = new File(Environment.getExternalStorageDirectory(), "DCIM/WeChat/image/old.jpg");
        idleUntil(copy::exists);
        assertEquals(5000, copy.length());
        activity.findViewById(R.id.clean).performClick();
        confirmLatestDialog();
        idleUntil(() -> !old.exists());
        assertFalse(old.exists());
        assertTrue(fresh.exists());
        // the progress dialog stays up a second; then the emptied group leaves the list
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of("Within 7 days"), texts(list, R.id.filter_name));
    }

    @Test
    public void theSortSpinnerOrdersPicturesByDateOrBySize() throws Exception {
        AppCleanerActivityTest.write(CHAT + "small.jpg", 1000);
        File big = AppCleanerActivityTest.write(CHAT + "big.jpg", 9000);
        big.setLastModified(System.currentTimeMillis() - 3600 * 1000);
        RecyclerView list = scanAndOpen(1);
        // newest first
        assertEquals(List.of("1.00 kB", "9.00 kB"), cellSizes(list));

        ((android.widget.Spinner) list.findViewById(R.id.spinner)).setSelection(1);
        idleUntil(() -> cellSizes(list).equals(List.of("9.00 kB", "1.00 kB")));
        assertEquals(List.of("9.00 kB", "1.00 kB"), cellSizes(list));
    }

    @Test
    public void filesTypeListsAFileReceivedInChats() throws Exception {
        AppCleanerActivityTest.write("Android/data/com.tencent.mm/MicroMsg/Download/report.pdf", 2000);
        assertEquals(List.of("report.pdf"), texts(scanAndOpen(0), R.id.name));
    }
}
