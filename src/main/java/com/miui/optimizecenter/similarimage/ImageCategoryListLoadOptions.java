/*
 * Builds three shared image-display option objects and one thumbnail size object once, in the
 * static initializer, all through resources read from Application.b(). The three option objects
 * use the same builder chain and differ only in bitmap config, an extra IN_SAMPLE_INT setting and
 * the object passed to the last a(...) call, each built from the dp_px_24 dimension. The first
 * access to any field runs this block, so Application.b() must already work by then.
 */
package com.miui.optimizecenter.similarimage;

import android.graphics.Bitmap;

import c.e.a.b.a.e;
import c.e.a.b.c.b_2;
import c.e.a.b.c.c_2;
import c.e.a.b.d_2;

import com.miui.alterel.R;
import com.miui.optimizecenter.Application;

public class ImageCategoryListLoadOptions {
    public static d_2 sOptions;
    public static d_2 sRoundMaskOptions;
    public static d_2 sCropOptions;
    public static e sThumbSize;

    static {
        // ARGB_8888 keeps alpha at 4 bytes per pixel, unlike the RGB_565 variants below.
        sOptions = new d_2.a_2().a(true)
                .b(false)
                .a(Bitmap.Config.ARGB_8888)
                .d(true)
                .c(true)
                .a(
                        new b_2(Application.b().getResources().getDimensionPixelSize(R.dimen.dp_px_24))
                )
                .a();

        // RGB_565 uses 2 bytes per pixel and has no alpha, half the memory of sOptions.
        sRoundMaskOptions = new d_2.a_2().a(true)
                .b(false)
                .a(Bitmap.Config.RGB_565)
                .a(c.e.a.b.a.d_2.IN_SAMPLE_INT)
                .d(true)
                .c(true)
                .a(
                        new c_2(Application.b().getResources().getDimensionPixelSize(R.dimen.dp_px_24), 0,
                                Application.b().getResources().getColor(R.color.dc_image_manage_mask))
                )
                .a();

        sCropOptions = new d_2.a_2().a(true)
                .b(false)
                .a(Bitmap.Config.RGB_565)
                .a(c.e.a.b.a.d_2.IN_SAMPLE_INT)
                .d(true)
                .c(true)
                .a(
                        new b_2(Application.b().getResources().getDimensionPixelSize(R.dimen.dp_px_24), 0, true)
                )
                .a();

        // The same integer resource is read for both arguments, so the thumbnail size is always
        // square.
        sThumbSize = new e(Application.b().getResources().getInteger(R.integer.image_category_list_thumb_size), Application.b().getResources().getInteger(R.integer.image_category_list_thumb_size));
    }
}
