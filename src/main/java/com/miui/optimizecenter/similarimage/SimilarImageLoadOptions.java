/*
 * Builds two shared Universal Image Loader display option sets and two image sizes once, when the
 * class is first used. Both option sets cache in memory only, skip disk, honour EXIF orientation
 * and reset the view before loading. sOptions decodes to RGB_565 with integer subsampling, while
 * sOptions8888 keeps ARGB_8888 with the default scale type. The static block reads resources
 * through Application.getInstance(), so that instance must exist before this class loads.
 */
package com.miui.optimizecenter.similarimage;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

public class SimilarImageLoadOptions {
    public static DisplayImageOptions sOptions; //RGB_565 ARGB_8888
    public static DisplayImageOptions sOptions8888;

    public static ImageSize sThumbSize;
    public static ImageSize sMaxSize;

    static {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving decoded bitmap memory.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        // IN_SAMPLE_INT scales down only by whole-number sample factors.
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        sOptions = builder.build();

        // Square thumbnail: both sides come from the same integer resource.
        sThumbSize = new ImageSize(Application.getInstance().getResources().getInteger(R.integer.image_thumb_size),
                Application.getInstance().getResources().getInteger(R.integer.image_thumb_size));
        sMaxSize = new ImageSize(Application.getInstance().getResources().getInteger(R.integer.max_image_size_width),
                Application.getInstance().getResources().getInteger(R.integer.max_image_size_height));

        DisplayImageOptions.Builder builder8888 = new DisplayImageOptions.Builder();
        builder8888.cacheInMemory(true);
        builder8888.cacheOnDisk(false);
        builder8888.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder8888.considerExifParams(true);
        builder8888.resetViewBeforeLoading(true);
        sOptions8888 = builder8888.build();
    }
}
