package com.miui.optimizecenter.similarimage.engine.scan;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.agreePrivacy;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.putFile;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.miui.optimizecenter.MediaIndexProvider;
import com.miui.optimizecenter.similarimage.data.ImageDataManager;
import com.miui.optimizecenter.selmevio.SelmeVioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageScanTaskManagerTest {

    @Test
    public void hubScanCountsAndSizesThePhotos() throws Exception {
        MediaIndexProvider.register();
        putFile("DCIM/Camera/a.jpg", 3 * 1024 * 1024);
        putFile("Pictures/b.png", 1024 * 1024);
        putFile("Download/notes.txt", 5 * 1024 * 1024);

        Robolectric.buildActivity(SelmeVioActivity.class,
                new Intent("miui.intent.action.GARBAGE_SELMEVIO")).setup();
        agreePrivacy();
        idle(3000);

        // the hub's photo scan counts and sizes the two photos, not the text file (the photo row shows
        // the size only on global builds; a tap opens the gallery's cleaner)
        assertEquals(2, ImageDataManager.getInstance().getTotalImageCount());
        assertEquals(4 * 1024 * 1024, ImageDataManager.getInstance().getTotalImageSize());
    }
}
