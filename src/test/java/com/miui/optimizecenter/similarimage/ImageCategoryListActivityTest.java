package com.miui.optimizecenter.similarimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCategoryListActivityTest {

    @Test
    public void photoCardOpensTheGalleryCleanerAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cleaner = new ComponentName("com.miui.gallery", "com.miui.gallery.activity.CleanerActivity");
        // the gallery with its cleaner is installed
        android.content.pm.PackageInfo gallery = new android.content.pm.PackageInfo();
        gallery.packageName = cleaner.getPackageName();
        gallery.applicationInfo = new android.content.pm.ApplicationInfo();
        gallery.applicationInfo.packageName = cleaner.getPackageName();
        android.content.pm.ActivityInfo activityInfo = new android.content.pm.ActivityInfo();
        activityInfo.packageName = cleaner.getPackageName();
        activityInfo.name = cleaner.getClassName();
        activityInfo.applicationInfo = gallery.applicationInfo;
        activityInfo.exported = true;
        gallery.activities = new android.content.pm.ActivityInfo[]{activityInfo};
        shadowOf(app.getPackageManager()).installPackage(gallery);

        Intent intent = new Intent(app, ImageCategoryListActivity.class);
        intent.putExtra("enter_homepage_way", "dc_card");
        ImageCategoryListActivity activity =
                Robolectric.buildActivity(ImageCategoryListActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(cleaner, next.getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheGalleryTheStoreShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ImageCategoryListActivity activity = Robolectric.buildActivity(ImageCategoryListActivity.class,
                new Intent(app, ImageCategoryListActivity.class)).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.miui.gallery", next.getDataString());
        assertTrue(activity.isFinishing());
    }
}
