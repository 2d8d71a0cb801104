package com.miui.optimizecenter.selmevio;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.agreePrivacy;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.putFile;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.shownRows;
import static org.junit.Assert.assertEquals;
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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import scanresult.ScanResultManager;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Test
    public void hubVideosActionListsVideoFilesAndDeletesTheChecked() throws Exception {
        MediaIndexProvider.register();
        ScanResultManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        putFile("Movies/small.mp4", 2 * 1024 * 1024);
        File mp4 = putFile("Movies/big.mp4", 60 * 1024 * 1024);
        // the hub scans first
        Robolectric.buildActivity(SelmeVioActivity.class, new Intent("miui.intent.action.GARBAGE_SELMEVIO")).setup();
        agreePrivacy();
        idle(3000);

        // the hub's Videos row action opens this screen, with the hub's videos largest first
        Intent intent = new Intent(SelmeVioType.getIntentAction(SelmeVioType.VIDEO));
        assertEquals(VideoListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        idle(500);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> shown = shownRows(list);
        assertTrue(shown.toString(), shown.contains("small.mp4") && shown.indexOf("big.mp4") < shown.indexOf("small.mp4"));
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check_file)).performClick();
        activity.findViewById(R.id.btn_cleanup).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
        assertFalse(mp4.exists());
        assertFalse(shownRows(list).contains("big.mp4"));
    }
}
