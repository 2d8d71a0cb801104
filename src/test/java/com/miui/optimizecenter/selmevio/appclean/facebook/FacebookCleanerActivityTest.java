package com.miui.optimizecenter.selmevio.appclean.facebook;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.putFile;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.selmevio.appclean.detail.GroupDetailActivity;
import com.miui.optimizecenter.selmevio.appclean.detail.ViewImageAndGifActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookCleanerActivityTest {

    @After
    public void tearDown() {
        // the installed-app list (with Facebook) stays cached for this run's application
        com.miui.optimizecenter.common.appcache.AppCacheManager.Companion.setInstance(null);
    }

    private static View rowWith(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = new ArrayList<>();
            texts(list.getChildAt(i), row);
            if (text == null || row.contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void imageGroupListsItsFilesDeletesTheCheckedAndOpensTheViewer() throws Exception {
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        File first = putFile("Android/data/com.facebook.katana/files/photos/a.jpg", 3000);
        File second = putFile("Android/data/com.facebook.katana/files/photos/b.jpg", 2000);
        putFile("Android/data/com.facebook.katana/cache/x.bin", 4000);
        first.setLastModified(1_600_000_000_000L);
        second.setLastModified(1_700_000_000_000L);

        FacebookCleanerActivity activity = Robolectric.buildActivity(FacebookCleanerActivity.class).setup().get();
        idle(3000);
        // the image group's row shows its size; a tap opens its media group
        View images = rowWith(activity.findViewById(R.id.rv_item_container), activity.getString(R.string.facebook_group_image));
        List<String> row = new ArrayList<>();
        texts(images, row);
        assertTrue(row.toString(), row.contains("5.00 kB"));
        images.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
        idle(1500);

        // newest first; the order switch puts the oldest first; check it and delete it after the
        // confirm dialog
        detail.findViewById(R.id.filter_area).performClick();
        idle(1000);
        RecyclerView files = detail.findViewById(R.id.main_content);
        View file = rowWith(files, null);
        assertEquals(2, files.getChildCount());
        file.findViewById(R.id.check_click_area).performClick();
        detail.findViewById(R.id.clean_button).performClick();
        idle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle(3000);
        assertTrue(!first.exists() && second.exists());

        // the remaining file opens in the image viewer
        rowWith(files, null).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(second.getAbsolutePath(), view.getStringExtra("file_path"));
        Activity viewer = Robolectric.buildActivity(ViewImageAndGifActivity.class, view).setup().get();
        idle(1000);
        assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());
    }
}
