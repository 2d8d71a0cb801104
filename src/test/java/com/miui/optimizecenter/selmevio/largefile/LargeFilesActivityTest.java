package com.miui.optimizecenter.selmevio.largefile;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.shownRows;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.tapRow;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.agreePrivacy;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.putFile;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.MediaIndexProvider;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.whitelist.WhiteListActivity;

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

        // "Ignore" on dump.bin: its row goes, the whitelist screen lists it, the next scan skips it
        int[] removed = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                removed[0] += count;
            }
        });
        tapRow(list, "dump.bin");
        View content = ((FrameLayout) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((ListView) content).performItemClick(null, 2, 2);
        idle(1000);
        assertEquals(1, removed[0]);
        WhiteListActivity whiteList = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        idle(500);
        List<String> listed = shownRows(whiteList.findViewById(R.id.white_list_recycler_view));
        assertTrue(listed.toString(), listed.toString().contains("dump.bin"));
        ScanResultManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        activity = Robolectric.buildActivity(LargeFilesActivity.class,
                new Intent("miui.intent.action.GARBAGE_LARGE_FILE_MANAGE")).setup().get();
        idle(2000);
        List<String> rescanned = shownRows(activity.findViewById(R.id.recycler_view));
        assertFalse(rescanned.toString(), rescanned.contains("dump.bin"));
    }

    @Test
    public void theSavedNameOrderIsKeptWhenTheScreenOpens() throws Exception {
        MediaIndexProvider.register();
        ScanResultManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        putFile("Download/b.zip", 20 * 1024 * 1024);
        putFile("Documents/a.bin", 12 * 1024 * 1024);
        // the user chose name order on an earlier visit
        org.robolectric.android.controller.ActivityController<LargeFilesActivity> controller = Robolectric.buildActivity(
                LargeFilesActivity.class, new Intent("miui.intent.action.GARBAGE_LARGE_FILE_MANAGE"));
        controller.get().getPreferences(0).edit().putInt("sort_type", 1).commit();
        LargeFilesActivity activity = controller.setup().get();
        agreePrivacy();
        idle(2000);

        List<String> shown = shownRows(activity.findViewById(R.id.recycler_view));
        assertTrue(shown.toString(), shown.indexOf("a.bin") >= 0 && shown.indexOf("a.bin") < shown.indexOf("b.zip"));
        assertEquals(1, activity.getPreferences(0).getInt("sort_type", 0));
    }
}
