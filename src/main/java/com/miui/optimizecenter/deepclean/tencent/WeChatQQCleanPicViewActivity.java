/*
 * Shows a single image file, taking its path from the launching intent's data URI. onCreate sets
 * the title to the file name and hands the path to ImageUtil with the OPTIONS_NO_CACHE_DISK
 * options. The loading listener shows the spinner while the image loads and swaps it for the
 * failure text if loading fails or is cancelled. start builds that intent from a plain path.
 */
package com.miui.optimizecenter.deepclean.tencent;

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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class WeChatQQCleanPicViewActivity extends BaseActivity {
    private ImageView mPicImageView;
    private View loadView;
    private TextView failedView;

    /**
     * Unlike the file-list activity's viewFile, this launcher sets no intent action.
     */
    public static void start(Context cxt, String path) {
        Intent intent = new Intent(cxt, WeChatQQCleanPicViewActivity.class);
        intent.setData(Uri.fromFile(new File(path)));
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_activity_wechat_pic_layout);
        mPicImageView = (ImageView) findViewById(R.id.image);

        loadView = findViewById(R.id.loading);
        failedView = (TextView) findViewById(R.id.empty_view);
        Intent intent = getIntent();
        Uri file = intent.getData();
        // Without a data URI neither the spinner nor the failure text is changed, so the layout's
        // default visibility stays.
        if (file != null) {
            if (file.getPath() != null) {
                File file2 = new File(file.getPath());
                setTitle(file2.getName());
                // Wrapping the absolute path with the FILE scheme gives the Universal Image Loader
                // a local file URI to read from.
                ImageUtil.display(ImageDownloader.Scheme.FILE.wrap(file2.getAbsolutePath()), mPicImageView,
                        ImageUtil.OPTIONS_NO_CACHE_DISK, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                loadView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
                                loadView.setVisibility(View.GONE);
                                failedView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage) {
                                loadView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                loadView.setVisibility(View.GONE);
                                failedView.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                // A URI with no path names no file, so the failure text is shown at once.
                loadView.setVisibility(View.GONE);
                failedView.setVisibility(View.VISIBLE);
            }
        }
    }
}
