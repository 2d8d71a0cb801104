package com.miui.optimizecenter.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.webkit.WebView;

import com.miui.alterel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
    private static ActivityController<NewsActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)
                .putExtra("url", url).putExtra("title", "Storage tips");
        return Robolectric.buildActivity(NewsActivity.class, intent).setup();
    }

    @Test
    public void loadsTheHttpsPageAndSharesItsAddress() {
        NewsActivity activity = open("https://news.example/tips").get();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("https://news.example/tips", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("Storage tips", activity.getSupportActionBar().getTitle());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://news.example/tips", send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.client_retry_btn).performClick();
        assertEquals("https://news.example/tips", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loadsNothingButWebAddresses() {
        NewsActivity activity = open("file:///data/data/com.miui.alterel/shared_prefs/a.xml").get();
        assertNull(Shadows.shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
