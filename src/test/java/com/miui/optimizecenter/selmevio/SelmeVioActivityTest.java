package com.miui.optimizecenter.selmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.MediaIndexProvider;
import com.miui.optimizecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelmeVioActivityTest {

    public static File putFile(String relPath, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    public static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A new user agrees to the privacy notice on the first deep-clean screen (once per process). */
    public static void agreePrivacy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** The texts of a list laid out on a tall screen, so that every row is bound. */
    public static List<String> shownRows(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        return shown;
    }

    /** Taps each shown row of the list that shows this text. */
    public static void tapRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            texts(list.getChildAt(i), row);
            if (row.contains(text)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void hubScansCategoriesAndRowOpensItsScreen() throws Exception {
        MediaIndexProvider.register();
        putFile("Download/old.apk", 4096);
        putFile("Movies/big.mp4", 60 * 1024 * 1024);
        putFile("Download/backup.zip", 20 * 1024 * 1024);

        ActivityController<SelmeVioActivity> controller = Robolectric.buildActivity(SelmeVioActivity.class,
                new Intent("miui.intent.action.GARBAGE_SELMEVIO")).setup();
        SelmeVioActivity activity = controller.get();
        // the scan starts once the privacy notice is agreed
        agreePrivacy();
        idle(3000);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        assertTrue(shown.toString(), shown.contains("42.95 GB free of 64.00 GB"));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Videos", "1 video", "62.91 MB",
                "APK files", "1 APK file", "4.10 kB", "Large files", "20.97 MB")));

        View apkRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> rowTexts = new ArrayList<>();
            texts(list.getChildAt(i), rowTexts);
            if (rowTexts.contains("APK files")) apkRow = list.getChildAt(i);
        }
        apkRow.performClick();
        assertEquals("miui.intent.action.GARBAGE_APK_MANAGE", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
