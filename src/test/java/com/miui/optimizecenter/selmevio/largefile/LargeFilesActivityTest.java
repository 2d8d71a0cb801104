package com.miui.optimizecenter.selmevio.largefile;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.shownRows;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.agreePrivacy;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.putFile;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.MediaIndexProvider;
import com.miui.optimizecenter.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import scanresult.ScanResultManager;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LargeFilesActivityTest {

    @Test
    public void listsLargeFilesBySizeAndDeletesTheChecked() throws Exception {
        MediaIndexProvider.register();
        // a fresh process: no deep-clean results of an earlier scan
        ScanResultManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        File zip = putFile("Download/backup.zip", 20 * 1024 * 1024);
        File bin = putFile("Documents/dump.bin", 12 * 1024 * 1024);

        LargeFilesActivity activity = Robolectric.buildActivity(LargeFilesActivity.class,
                new Intent("miui.intent.action.GARBAGE_LARGE_FILE_MANAGE")).setup().get();
        agreePrivacy();
        idle(2000);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> shown = shownRows(list);
        // sorted by size: the larger file first
        assertTrue(shown.toString(), shown.indexOf("backup.zip") >= 0 && shown.indexOf("backup.zip") < shown.indexOf("dump.bin"));

        // check the first file, delete after the confirm dialog
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            texts(list.getChildAt(i), row);
            if (row.contains("backup.zip")) {
                ((CheckBox) list.getChildAt(i).findViewById(R.id.check_file)).performClick();
            }
        }
        activity.findViewById(R.id.btn_cleanup).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
        assertFalse(zip.exists());
        assertTrue(bin.exists());
    }
}
