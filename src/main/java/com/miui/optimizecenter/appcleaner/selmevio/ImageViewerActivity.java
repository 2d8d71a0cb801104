/*
 * Shows one local image full-screen. The file path comes from the launching intent's data URI, and
 * the image is loaded through ImageLoaderHelper with its no-cache options. A listener toggles a
 * loading indicator and a failure view: the indicator shows while loading, and the failure view
 * appears on failure or cancellation, or when the URI has no path.
 */
package com.miui.optimizecenter.appcleaner.selmevio;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.alterel.R;
import com.miui.optimizecenter.appcleaner.base.AppCleanBaseActivity;
import com.miui.optimizecenter.ui.UiUtils;
import com.miui.optimizecenter.util.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import miuix.appcompat.app.ActionBar;

public class ImageViewerActivity extends AppCleanBaseActivity {

    private ImageView mPicImageView;
    private View loadView;
    private TextView failedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_wechat_pic_layout);
        ActionBar actionBar = getAppCompatActionBar();
        UiUtils.hideActionBar(actionBar);
        // The image view id comes from the com.miui.maml R class, not the app's own R, so the
        // layout must define that id.
        mPicImageView = findViewById(com.miui.maml.R.id.image);
        loadView = findViewById(R.id.loading);
        failedView = findViewById(R.id.empty_view);
        Uri data = getIntent().getData();
        // With no intent data the views stay in their layout state: nothing loads and no failure
        // view is shown.
        if (data == null) return;
        if (data.getPath() != null) {
            // Only the path part of the URI is used; it is rewrapped as a file-scheme URI for the
            // loader.
            File file = new File(data.getPath());
            if (actionBar != null) {
                actionBar.setTitle(file.getName());
            }

            // 开始加载这张图片
            ImageLoaderHelper.displayImage(ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath()), mPicImageView, ImageLoaderHelper.noCacheOptions, new ImageLoadingListener() {
                // Completion hides only the loading view, leaving the failure view as laid out.
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    loadView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    loadView.setVisibility(View.GONE);
                    failedView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loadView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // Cancellation is shown to the user the same way as a failed load.
                    loadView.setVisibility(View.GONE);
                    failedView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // A URI without a path skips loading and goes straight to the failure state.
            loadView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
        }
    }
}
