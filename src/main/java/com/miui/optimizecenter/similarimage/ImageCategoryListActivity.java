/*
 * Both a fresh launch and a re-delivered intent go through parseIntent. Because finish() sits in a
 * finally block, the activity closes even when recording the channel or starting the gallery
 * cleaner throws.
 */
package com.miui.optimizecenter.similarimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import com.miui.optimizecenter.util.IntentUtil;

/**
 * Pass-through activity. It records the entry channel, opens the gallery's photo cleaner and
 * closes at once.
 */
public class ImageCategoryListActivity extends Activity {

    private void parseIntent(Intent intent) {
        // With no intent, nothing is recorded and the cleaner is not opened, but the caller still
        // finishes the activity.
        if (intent == null) {
            return;
        }
        String from = intent.getStringExtra("enter_homepage_way");
        // A missing or empty extra is recorded as "unknown".
        AlteRelStatHelper.ImageList.recordChannel(TextUtils.isEmpty(from) ? "unknown" : from);
        IntentUtil.startGalleryCleaner(ImageCategoryListActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            parseIntent(getIntent());
        } finally {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            parseIntent(intent);
        } finally {
            finish();
        }
    }
}
