package com.miui.optimizecenter.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.alterel.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {

    @After
    public void tearDown() {
        WhiteListManager.setInstance(null);
    }

    @Test
    public void tickedEntryIsRemovedFromTheWhitelist() {
        Context context = RuntimeEnvironment.getApplication();
        WhiteListManager manager = WhiteListManager.getInstance(context);
        manager.addLargeFileWhiteList("/sdcard/Movies/big.mp4");
        manager.addApkWhiteList("/sdcard/Download/a.apk", "A");

        ActivityController<WhiteListActivity> controller =
                Robolectric.buildActivity(WhiteListActivity.class).setup().visible();
        WhiteListActivity activity = controller.get();
        settle();

        List<WhiteListItemView> rows = new ArrayList<>();
        collect(activity.findViewById(R.id.white_list_recycler_view), rows);
        assertEquals(2, rows.size());
        View button = activity.findViewById(R.id.white_list_cleanup_button);
        assertFalse(button.isEnabled());

        WhiteListItemView apkRow = null;
        for (WhiteListItemView row : rows) {
            CharSequence title = ((android.widget.TextView) row.findViewById(com.miui.maml.R.id.title)).getText();
            if (title.toString().contains("A")) {
                apkRow = row;
            }
        }
        apkRow.performClick();
        settle();
        assertTrue(button.isEnabled());
        button.performClick();
        settle();

        assertTrue(manager.getApkWhiteList().isEmpty());
        assertEquals(1, manager.getLargeFileWhiteList().size());
        rows.clear();
        collect(activity.findViewById(R.id.white_list_recycler_view), rows);
        assertEquals(1, rows.size());
        controller.pause().stop().destroy();
    }

    private static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private static void collect(View view, List<WhiteListItemView> out) {
        if (view instanceof WhiteListItemView) {
            out.add((WhiteListItemView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
