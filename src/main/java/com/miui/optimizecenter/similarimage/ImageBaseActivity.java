/*
 * Base activity for image screens. It subscribes itself to ScanTaskManager's image-change
 * notifications in onCreate and unsubscribes in onDestroy, and its callbacks are empty for
 * subclasses to override.
 */
package com.miui.optimizecenter.similarimage;

import android.os.Bundle;

import com.miui.optimizecenter.BaseActivity;

public class ImageBaseActivity extends BaseActivity implements ImageSourceChangedReceiver.ChangedListener {
    protected ImageSourceChangedReceiver mImageChangedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScanTaskManager.getInstance(this).registerImageChangeListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with onCreate so the manager keeps no listener for a destroyed
        // activity.
        ScanTaskManager.getInstance(this).unregisterImageChangeListener(this);
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onImageChanged() {
    }

    @Override
    public void onScanFinished() {
    }
}
