/*
 * Displays one picture from a file URI passed as intent data, titled with the file name. A loading
 * view shows while the image loader works. It is swapped for a failure message if loading fails or
 * is cancelled, or if the URI has no path.
 */
package com.miui.optimizecenter.selmevio.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.miui.optimizecenter.BaseActivity;
import com.miui.optimizecenter.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class WeChatCleanPicViewActivity extends BaseActivity {
    private ImageView mPicImageView;

    /**
     * Builds the file URI that onCreate reads back; WeChatCleanFileViewActivity builds the same
     * kind of intent itself.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, WeChatCleanPicViewActivity.class);
        intent.setData(Uri.fromFile(new File(path)));
        context.startActivity(intent);
    }

    private View loadView;
    private TextView failedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_wechat_pic_layout);
        mPicImageView = (ImageView) findViewById(R.id.image);
        loadView = findViewById(R.id.loading);
        failedView = (TextView) findViewById(R.id.empty_view);
        // With no data URI nothing is loaded and the views keep their layout state.
        Uri data = getIntent().getData();
        if (data != null) {
            if (data.getPath() != null) {
                File file = new File(data.getPath());
                setTitle(file.getName());
                // The absolute path is wrapped in the loader's file scheme; the listener keeps the
                // loading and failure views in step with each outcome.
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath()), mPicImageView, ImageUtil.OPTIONS_NO_CACHE_DISK, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                            loadView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Failure and cancel both hide the spinner and show the failure text.
                        loadView.setVisibility(View.GONE);
                        failedView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loadView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        loadView.setVisibility(View.GONE);
                        failedView.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                // A data URI without a path cannot be loaded, so the failure text shows straight
                // away.
                loadView.setVisibility(View.GONE);
                failedView.setVisibility(View.VISIBLE);
            }
        }
    }
}
