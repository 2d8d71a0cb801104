package com.miui.optimizecenter.selmevio.appclean.whatsapp;

import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.idle;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.putFile;
import static com.miui.optimizecenter.selmevio.SelmeVioActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.selmevio.appclean.detail.GroupDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WhatsappCleanerActivityTest {

    @After
    public void tearDown() throws Exception {
        // the settings and the installed-app list (with WhatsApp) stay cached for this run's application
        java.lang.reflect.Field setting = WhatsappSetting.class.getDeclaredField("instance");
        setting.setAccessible(true);
        setting.set(null, null);
        com.miui.optimizecenter.common.appcache.AppCacheManager.Companion.setInstance(null);
    }

    @Test
    public void scansWhatsappMediaCleansTheCacheAndShowsTheResult() throws Exception {
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        whatsapp.applicationInfo.nonLocalizedLabel = "WhatsApp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        String media = "Android/media/com.whatsapp/WhatsApp/Media/";
        File image = putFile(media + "WhatsApp Images/IMG-1.jpg", 3000);
        File video = putFile(media + "WhatsApp Video/VID-1.mp4", 5000);
        putFile(media + "WhatsApp Images/Sent/IMG-2.jpg", 1000);
        File status = putFile(media + ".Statuses/st.jpg", 7000);
        File cache = putFile("Android/data/com.whatsapp/cache/c.tmp", 2000);

        WhatsappCleanerActivity activity = Robolectric.buildActivity(WhatsappCleanerActivity.class,
                new Intent(WhatsappCleanerActivity.ACTION_APP_CLEAN_WHATSAPP)).setup().get();
        for (int i = 0; i < 50 && activity.getProcessor().isScanning(); i++) {
            idle(200);
        }
        idle(300);
        assertFalse(activity.getProcessor().isScanning());
        List<String> shown = new ArrayList<>();
        texts(activity.findViewById(R.id.rv_scan), shown);
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.wa_cache_file_garbage)));
        texts(activity.findViewById(R.id.btn_clean), shown);
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.global_wa_btn_clean)));

        // clean the checked cache; after the cleaning animation the result page shows
        activity.findViewById(R.id.btn_clean).performClick();
        idle(4000);
        assertFalse(status.exists());
        assertFalse(cache.exists());
        assertTrue(image.exists() && video.exists());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(WhatsappCleanerActivity.FRAGMENT_TAG_INFORMATION));
        shown.clear();
        texts(activity.findViewById(R.id.main_content), shown);
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.global_wa_item_title_image))
                && shown.contains(activity.getString(R.string.global_wa_btn_clean)));

        // the images card opens their media group: received and sent images on two pages
        RecyclerView cards = activity.findViewById(R.id.lv_information);
        for (int i = 0; i < cards.getChildCount(); i++) {
            shown.clear();
            texts(cards.getChildAt(i), shown);
            if (shown.contains(activity.getString(R.string.global_wa_item_title_image))) cards.getChildAt(i).performClick();
        }
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewPager pages = detail.findViewById(R.id.main_container);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(activity.getString(R.string.app_clean_group_image_send), pages.getAdapter().getPageTitle(1));
    }
}
