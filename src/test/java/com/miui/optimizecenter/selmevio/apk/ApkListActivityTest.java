package com.miui.optimizecenter.selmevio.apk;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.shownRows;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.tapRow;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.agreePrivacy;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.putFile;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.texts;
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
import com.miui.optimizecenter.selmevio.SelmeVioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import scanresult.ScanResultManager;

@RunWith(RobolectricTestRunner.class)
public class ApkListActivityTest {

    @Test
    public void groupsApksAndDeletesTheCheckedAfterConfirm() throws Exception {
        MediaIndexProvider.register();
        ScanResultManager.getInstance(RuntimeEnvironment.getApplication()).reset();
        File old = putFile("Download/old.apk", 4096);
        File keep = putFile("Download/keep.apk", 2048);
        // a copy of this app's own package: an installed APK
        java.nio.file.Files.copy(new File("target/resources.ap_").toPath(), new File(old.getParentFile(), "self.apk").toPath());

        ApkListActivity activity = Robolectric.buildActivity(ApkListActivity.class,
                new Intent("miui.intent.action.GARBAGE_APK_MANAGE")).setup().get();
        agreePrivacy();
        idle(2000);

        RecyclerView list = activity.findViewById(R.id.apk_recycler_view);
        List<String> shown = shownRows(list);
        // installed group first (this app's label), then the not-installed one
        assertTrue(shown.toString(), shown.indexOf("Installed") == 0 && shown.indexOf("Cleaner") > 0
                && shown.indexOf("Not installed") > shown.indexOf("Cleaner") && shown.indexOf("old.apk") > shown.indexOf("Not installed")
                && shown.contains("keep.apk"));

        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            texts(list.getChildAt(i), row);
            if (row.contains("old.apk")) {
                ((CheckBox) list.getChildAt(i).findViewById(R.id.apk_item_check)).performClick();
            }
        }
        activity.findViewById(R.id.apk_cleanup_button).performClick();
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
        assertFalse(old.exists());
        assertTrue(keep.exists());
        shown = shownRows(list);
        assertTrue(shown.toString(), !shown.contains("old.apk") && shown.contains("keep.apk") && shown.contains("2.05 kB"));

        // "Ignore" on keep.apk: the hub's next scan counts only the installed copy
        tapRow(list, "keep.apk");
        View content = ((FrameLayout) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        ((ListView) content).performItemClick(null, 2, 2);
        SelmeVioActivity hub = Robolectric.buildActivity(SelmeVioActivity.class,
                new Intent("miui.intent.action.GARBAGE_SELMEVIO")).setup().get();
        idle(3000);
        shown = shownRows(hub.findViewById(R.id.recycler_view));
        assertTrue(shown.toString(), shown.contains("1 APK file") && !shown.contains("2 APK files"));
    }
}
