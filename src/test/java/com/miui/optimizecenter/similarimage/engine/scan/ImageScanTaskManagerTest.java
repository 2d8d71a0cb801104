package com.miui.optimizecenter.similarimage.engine.scan;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.putFile;
import static org.junit.Assert.assertEquals;

import com.miui.optimizecenter.MediaIndexProvider;
import com.miui.optimizecenter.selmevio.SelmeVioType;
import com.miui.optimizecenter.selmevio.SelmeVioViewModel2;
import com.miui.optimizecenter.selmevio.bean.SelmeVioItemBean;
import com.miui.optimizecenter.similarimage.data.ImageDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageScanTaskManagerTest {

    @Test
    public void hubPhotoRowScanCountsAndSizesThePhotos() throws Exception {
        MediaIndexProvider.register();
        putFile("DCIM/Camera/a.jpg", 3 * 1024 * 1024);
        putFile("Pictures/b.png", 1024 * 1024);
        putFile("Download/notes.txt", 5 * 1024 * 1024);

        // the hub's photo row rescans (the row shows the size only on global builds; a tap opens
        // the gallery's cleaner)
        SelmeVioViewModel2 hub = new SelmeVioViewModel2();
        hub.getScannedFileItems();
        hub.cleanType(SelmeVioType.IMAGE);
        idle(1000);

        // the two photos, not the text file
        SelmeVioItemBean row = hub.getCleanedSizeLiveData().getValue();
        assertEquals(SelmeVioType.IMAGE, SelmeVioItemBean.getScanType(row));
        assertEquals(4 * 1024 * 1024, row.getSize());
        assertEquals(2, ImageDataManager.getInstance().getTotalImageCount());
    }
}
