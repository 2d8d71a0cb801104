package com.miui.optimizecenter.similarimage;

import android.graphics.Bitmap;

import c.e.a.b.a.e;
import c.e.a.b.d_2;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

public class SimilarImageLoadOptions {
    /**
     * Decodes into RGB_565 with IN_SAMPLE_INT scaling.
     */
    public static d_2 sOptions; //RGB_565 ARGB_8888
    public static d_2 sOptions8888;

    public static e sThumbSize;
    public static e sMaxSize;

    static {
        // Runs once on first use of the class, so the resource sizes are read then.
        d_2.a_2 builder = new d_2.a_2();
        builder.a(true);
        builder.b(false);
        builder.a(Bitmap.Config.RGB_565);
        builder.a(c.e.a.b.a.d_2.IN_SAMPLE_INT);
        builder.d(true);
        builder.c(true);
        sOptions = builder.a();

        // A square size: both sides come from the same integer.
        sThumbSize = new e(Application.b().getResources().getInteger(R.integer.image_thumb_size),
                Application.b().getResources().getInteger(R.integer.image_thumb_size));
        sMaxSize = new e(Application.b().getResources().getInteger(R.integer.max_image_size_width),
                Application.b().getResources().getInteger(R.integer.max_image_size_height));

        // Same flags as sOptions, but ARGB_8888, and no IN_SAMPLE_INT scaling is set.
        d_2.a_2 builder8888 = new d_2.a_2();
        builder8888.a(true);
        builder8888.b(false);
        builder8888.a(Bitmap.Config.ARGB_8888);
        builder8888.d(true);
        builder8888.c(true);
        sOptions8888 = builder8888.a();
    }
}
