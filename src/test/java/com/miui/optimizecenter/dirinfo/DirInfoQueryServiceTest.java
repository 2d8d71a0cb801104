package com.miui.optimizecenter.dirinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.alterel.CleanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirInfoQueryServiceTest {
    @Test
    public void streamsTheOwnerOfEachFolderThroughTheCleanService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent clean = new Intent("com.alterel.action.sdk.CleanService").setPackage(context.getPackageName());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, CleanService.class),
                Robolectric.buildService(CleanService.class, clean).create().get().onBind(clean));

        Intent intent = new Intent().setClassName(context, DirInfoQueryService.class.getName());
        IDirInfoQueryManager manager = (IDirInfoQueryManager) (
                Robolectric.buildService(DirInfoQueryService.class, intent).create().get().onBind(intent));
        String dir = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/Download").getAbsolutePath();
        List<String> sized = new ArrayList<>();
        boolean[] done = new boolean[1];
        int[] count = new int[1];
        manager.queryDirInfo(Arrays.asList(dir, "Unknown/folder"), new IDirInfoQueryCallBack.Stub() {
            @Override
            public void onProgress(int total) {
                count[0] = total;
            }

            @Override
            public boolean onDirChecked(String path, int index) {
                return false;
            }

            @Override
            public void onDirSized(String path, String owner) {
                sized.add(owner);
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }
        });
        for (int i = 0; i < 200 && !done[0]; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done[0]);
        assertEquals(2, count[0]);
        assertEquals(Arrays.asList("WeChat", ""), sized);
    }
}
