package com.miui.dfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.miui.alterel.R;
import com.miui.optimizecenter.selmevio.SelmeVioActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DFCActivityTest {
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        SelmeVioActivityTest.texts(view, out);
        return out;
    }

    /** Writes a photo to DCIM/Camera and the same bytes to Download: one group of duplicate files. */
    public static File[] duplicatePhotos() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        dcim.mkdirs();
        download.mkdirs();
        byte[] photo = new byte[3000];
        photo[7] = 1;
        File first = new File(dcim, "a.jpg");
        File copy = new File(download, "a copy.jpg");
        Files.write(first.toPath(), photo);
        Files.write(copy.toPath(), photo);
        return new File[] {first, copy};
    }

    private static void scanForDuplicates(Application app) throws Exception {
        AtomicBoolean scanned = new AtomicBoolean();
        DFCDupFilesManager.getInstance().scanDupFiles(app, () -> {
            scanned.set(true);
            return null;
        }, false);
        for (int i = 0; i < 100 && !scanned.get(); i++) {
            SelmeVioActivityTest.idle(100);
        }
    }

    @Test
    public void listsTheDuplicateGroupsAndCompressesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File[] pair = duplicatePhotos();
        File first = pair[0];
        File copy = pair[1];
        // The deep-clean hub scans for duplicates before it opens the screen.
        scanForDuplicates(app);

        Intent intent = new Intent("miui.intent.action.REPEATED_FILE_COMPRESSION")
                .setPackage(app.getPackageName()).putExtra("from", "deep_clean");
        assertEquals(DFCActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        DFCActivity activity = Robolectric.buildActivity(DFCActivity.class, intent).setup().get();
        SelmeVioActivityTest.idle(300);
        List<String> shown = texts(activity.findViewById(R.id.root_container));
        assertTrue(shown.toString(), shown.contains("1 group of duplicate files"));
        assertTrue(shown.toString(), shown.contains("Images"));

        activity.findViewById(R.id.button).performClick();
        for (int i = 0; i < 100 && activity.findViewById(R.id.fragment_result_size) == null; i++) {
            SelmeVioActivityTest.idle(100);
        }
        SelmeVioActivityTest.idle(1000);
        shown = texts(activity.findViewById(R.id.fragment_result_size));
        assertTrue(shown.toString(), shown.contains("1 group of duplicate files compressed"));
        // the result page's cards: the virus scan card under its own title
        List<String> cards = texts(activity.getWindow().getDecorView());
        assertTrue(cards.toString(), cards.contains("Virus scan") && cards.contains("Check your apps for viruses"));
        assertTrue(shown.toString(), shown.contains("3") && shown.contains("KB"));
        assertEquals(Files.readAttributes(first.toPath(), java.nio.file.attribute.BasicFileAttributes.class).fileKey(),
                Files.readAttributes(copy.toPath(), java.nio.file.attribute.BasicFileAttributes.class).fileKey());
    }

    @Test
    public void aRotatedScreenStillCompressesTheGroups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File[] pair = duplicatePhotos();
        File first = pair[0];
        File copy = pair[1];
        scanForDuplicates(app);

        Intent intent = new Intent("miui.intent.action.REPEATED_FILE_COMPRESSION")
                .setPackage(app.getPackageName()).putExtra("from", "deep_clean");
        org.robolectric.android.controller.ActivityController<DFCActivity> controller =
                Robolectric.buildActivity(DFCActivity.class, intent).setup();
        SelmeVioActivityTest.idle(300);
        DFCActivity activity = controller.recreate().get();
        SelmeVioActivityTest.idle(300);

        activity.findViewById(R.id.button).performClick();
        for (int i = 0; i < 100 && activity.findViewById(R.id.fragment_result_size) == null; i++) {
            SelmeVioActivityTest.idle(100);
        }
        SelmeVioActivityTest.idle(1000);
        assertEquals(Files.readAttributes(first.toPath(), java.nio.file.attribute.BasicFileAttributes.class).fileKey(),
                Files.readAttributes(copy.toPath(), java.nio.file.attribute.BasicFileAttributes.class).fileKey());
    }
}
