/*
 * Replaces a loaded bitmap with a 1x1 ARGB_8888 bitmap holding the colour that
 * DominantColorExtractor picks, for use as an image-loader processing step.
 */
package com.miui.optimizecenter.information.card;

import android.graphics.Bitmap;

import com.miui.optimizecenter.util.DominantColorExtractor;

class AverageColorProcessor implements com.nostra13.universalimageloader.core.process.BitmapProcessor {
    @Override
    public Bitmap process(final Bitmap bitmap) {
        final int color = new DominantColorExtractor(bitmap).getDominantColor();
        return Bitmap.createBitmap(new int[]{color}, 1, 1, Bitmap.Config.ARGB_8888);
    }
}
