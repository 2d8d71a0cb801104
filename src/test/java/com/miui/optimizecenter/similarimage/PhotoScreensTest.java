package com.miui.optimizecenter.similarimage;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.putFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miui.optimizecenter.MediaIndexProvider;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.similarimage.engine.scan.ImageScanTaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreensTest {

    /** Photos taken one after another, newest first, 300 ms apart. */
    private static File[] photos(String... paths) throws Exception {
        File[] files = new File[paths.length];
        for (int i = 0; i < paths.length; i++) {
            files[i] = putFile(paths[i], (i + 1) * 100_000);
            files[i].setLastModified(1_700_000_000_000L - i * 300);
        }
        return files;
    }

    /** The photo scan that the hub's photo row starts. */
    private static void scan() throws Exception {
        ImageScanTaskManager.getInstance().startScan();
        idle(500);
    }

    private static void confirmDelete() throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
    }

    @Test
    public void similarGroupKeepsTheBestAndDeletesTheRestAlsoFromTheCloud() throws Exception {
        MediaIndexProvider.register();
        File[] burst = photos("DCIM/Camera/IMG_20231114_221320_BURST1.jpg",
                "DCIM/Camera/IMG_20231114_221320_BURST2.jpg", "DCIM/Camera/IMG_20231114_221320_BURST3.jpg");
        File single = putFile("DCIM/Camera/IMG_20231001_101010.jpg", 100_000);
        // signed in, the gallery syncs to the cloud
        Application app = RuntimeEnvironment.getApplication();
        Account account = new Account("user", "com.xiaomi");
        shadowOf(AccountManager.get(app)).addAccount(account);
        ContentResolver.setMasterSyncAutomatically(true);
        ContentResolver.setSyncAutomatically(account, "com.miui.gallery.cloud.provider", true);
        scan();

        SimilarImageGroupActivity activity = Robolectric.buildActivity(SimilarImageGroupActivity.class).setup().get();
        idle(300);
        // the burst is one group; the best (newest) photo stays unchecked
        TextView delete = activity.findViewById(R.id.cleanup);
        assertTrue(delete.isEnabled());
        delete.performClick();
        confirmDelete();

        assertTrue(burst[0].exists());
        assertFalse(burst[1].exists());
        assertFalse(burst[2].exists());
        assertTrue(single.exists());
        Intent byPath = null, bySha1 = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.miui.gallery.intent.action.DELETE_IMAGE_BY_PATH".equals(sent.getAction())) byPath = sent;
            if ("com.miui.gallery.intent.action.DELETE_IMAGE_BY_SHA1".equals(sent.getAction())) bySha1 = sent;
        }
        List<String> paths = byPath.getStringArrayListExtra("image-path-list");
        assertEquals(2, paths.size());
        assertTrue(paths.contains(burst[1].getPath()));
        // the gallery finds its cloud copies by the files' SHA-1, read before the files went
        for (String sha1 : bySha1.getStringArrayListExtra("image-sha1-list")) {
            assertTrue(sha1, sha1 != null && sha1.matches("[0-9a-f]{40}"));
        }
    }

    @Test
    public void screenshotsGridListsTheCategoryAndOpensTheGallery() throws Exception {
        MediaIndexProvider.register();
        photos("DCIM/Screenshots/Screenshot_1.png", "DCIM/Screenshots/Screenshot_2.png");
        putFile("DCIM/Camera/IMG_20231001_101010.jpg", 100_000);
        scan();

        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class,
                new Intent().putExtra("type", 4)).setup().get();
        RecyclerView list = grid.findViewById(R.id.main_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // one day's title and its two screenshots
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("image_pos", -1));
        assertEquals(4, next.getIntExtra("type", -1));
    }

    @Test
    public void galleryPagesAndDeletesTheCheckedPhoto() throws Exception {
        MediaIndexProvider.register();
        File[] shots = photos("DCIM/Screenshots/Screenshot_1.png", "DCIM/Screenshots/Screenshot_2.png",
                "DCIM/Screenshots/Screenshot_3.png");
        scan();

        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent().putExtra("type", 4).putExtra("image_pos", 1)).setup().get();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", gallery.getSupportActionBar().getTitle().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", gallery.getSupportActionBar().getTitle().toString());

        gallery.getSupportActionBar().getCustomView().findViewById(R.id.btn).performClick();
        gallery.findViewById(R.id.btn_delete_pic).performClick();
        confirmDelete();

        assertFalse(shots[2].exists());
        assertTrue(shots[1].exists());
        assertEquals("2/2", gallery.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void ignoredGroupIsRestoredToTheSimilarGroups() throws Exception {
        MediaIndexProvider.register();
        File[] burst = photos("DCIM/Camera/IMG_20231114_221320_BURST1.jpg", "DCIM/Camera/IMG_20231114_221320_BURST2.jpg");
        // a group the user set aside earlier, as the store saved it
        Preferences.setIgnoreImageGroupList("[[{\"path\":\"" + burst[0] + "\",\"size\":100000},{\"path\":\""
                + burst[1] + "\",\"size\":200000}]]");
        scan();
        assertTrue(com.miui.optimizecenter.similarimage.data.ImageDataManager.getInstance().getImages(1).isEmpty());

        org.robolectric.android.controller.ActivityController<IgnoredImageActivity> controller =
                Robolectric.buildActivity(IgnoredImageActivity.class).setup();
        IgnoredImageActivity activity = controller.get();
        android.widget.ListView list = activity.findViewById(R.id.image_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.select_all).performClick();
        idle(100);
        activity.findViewById(R.id.restore).performClick();
        controller.pause();

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals("[]", Preferences.getIgnoreImageGroupList());
        // the next scan lists the group again
        scan();
        assertEquals(1, com.miui.optimizecenter.similarimage.data.ImageDataManager.getInstance().getImages(1).size());
    }

    @Test
    public void galleryAsksBeforeCheckingEveryPhotoOfTheSecondGroup() throws Exception {
        MediaIndexProvider.register();
        photos("DCIM/Camera/IMG_20231114_221320_BURST1.jpg", "DCIM/Camera/IMG_20231114_221320_BURST2.jpg");
        File[] second = photos("DCIM/Camera/IMG_20231110_080000_BURST1.jpg", "DCIM/Camera/IMG_20231110_080000_BURST2.jpg");
        for (File file : second) file.setLastModified(file.lastModified() - 5000);
        scan();

        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent().putExtra("type", 1).putExtra("image_pos", 2)).setup().get();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        gallery.getSupportActionBar().getCustomView().findViewById(R.id.btn).performClick();
        pager.setCurrentItem(3);
        gallery.getSupportActionBar().getCustomView().findViewById(R.id.btn).performClick();

        // checking the last unchecked photo of the second group asks first
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(gallery.getString(R.string.dialog_content_select_all_confirm),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
