package com.galrator.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.galrator.common.GalraTorContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)

public class CleanManagerTest {
    private File mStorage;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        GalraTorContext.inject(context, null);
        GalraTorContext.setAllowNet(false);
        assertTrue(GalraTorContext.initEngine());
        mStorage = Environment.getExternalStorageDirectory();
    }

    private File write(String path, int size) throws Exception {
        File file = new File(mStorage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void appScanGroupsWeChatFilesByBundledRules() throws Exception {
        write("tencent/MicroMsg/xlog/1.xlog", 100);
        write("tencent/MicroMsg/0123456789abcdef0123456789abcdef/image2/ab/pic.jpg", 300);
        write("tencent/MicroMsg/0123456789abcdef0123456789abcdef/other/keep.dat", 50);
        CountDownLatch done = new CountDownLatch(1);
        List<JunkEntity> found = new ArrayList<>();
        boolean started = CleanManager.getInstance().privateScanApp("com.tencent.mm", new IScanTaskCallBack() {
            public void onScanStarted() {}
            public void onDirectoryChange(String dirName, int progress) {}
            public void onRubbishFound(JunkEntity entity, long size) {}
            public void onScanFinished(JunkHolder holder) { found.addAll(holder.getAllEntity()); done.countDown(); }
            public void onScanError(int code, JunkHolder holder) { done.countDown(); }
            public void onScanCanceled(JunkHolder holder) { done.countDown(); }
        });
        assertTrue(started);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(2, found.size());
        long autoClean = 0;
        long chatPictures = 0;
        for (JunkEntity entity : found) {
            if (entity.getFileLevel() == 1) autoClean += entity.getSize();
            if (entity.getFileType() == 10) chatPictures += entity.getSize();
        }
        assertEquals(100, autoClean);
        assertEquals(300, chatPictures);
        assertFalse(CleanManager.getInstance().privateScanApp("com.example.none", null));
    }

    @Test
    public void videoScanReportsCacheOfEachVideoApp() throws Exception {
        write("Android/data/com.ss.android.ugc.aweme/cache/v1.mp4", 700);
        CountDownLatch done = new CountDownLatch(1);
        List<String> finished = new ArrayList<>();
        long[] size = new long[1];
        assertTrue(CleanManager.getInstance().privateScanVideo(new IVideoScanCallback() {
            public void onAllScanStarted() {}
            public void onScanStarted(String pkg) {}
            public void onDirectoryChange(String pkg, String dir, int type) {}
            public void onRubbishFound(String pkg, JunkEntity junkEntity, long s) { size[0] += s; }
            public void onProgress(int curr, int total) {}
            public void onScanFinished(String pkg, JunkHolder holder) { finished.add(pkg); }
            public void onScanError(String pkg, int error, JunkHolder holder) {}
            public void onScanCanceled(String pkg, JunkHolder holder) {}
            public void onAllScanFinished() { done.countDown(); }
        }));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(3, finished.size());
        assertEquals(700, size[0]);
    }
}
