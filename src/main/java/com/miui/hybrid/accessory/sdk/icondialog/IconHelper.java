/*
 * Decodes icon image bytes into a Bitmap sized for the screen density, and clips bitmaps to
 * rounded corners. getPerfectSizeIcon picks the nearest entry of a density table and maps it to a
 * target pixel size. loadIconBitmap then reads only the image bounds before decoding with an
 * integer downsampling factor. makeRoundCorner works on its own and returns a new ARGB bitmap.
 */
package com.miui.hybrid.accessory.sdk.icondialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Pair;

import java.io.ByteArrayInputStream;

public class IconHelper {

    public static final String TAG = "IconHelper";

    /**
     * Parallel to full_sizes: both are read with the same index from chooseBestDensity, so they
     * must keep equal length and ascending order.
     */
    private static final float[] densities = {1.5f, 2.0f, 2.75f, 3.0f, 4.0f};
    private static final int[] full_sizes = {90, 136, 168, 192, 224};

    /**
     * Default corner radius as a fraction of width, e.g. width 192 gives radius (int) 28.8 = 28.
     */
    private static final float ROUND_RATION = 0.15f;

    public static Bitmap makeRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        return makeRoundCorner(bitmap, (int) (ROUND_RATION * width));
    }

    public static Bitmap makeRoundCorner(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clear to transparent so pixels outside the rounded mask stay transparent after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // keep only the source pixels that fall inside the rounded mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Returns the index of the nearest table density, clamped at both ends; ties go to the lower
     * one. For example, 2.5 lies between 2.0 and 2.75, 0.25 < 0.5, so index 2 (size 168); 3.5
     * ties, so index 3.
     */
    private static int chooseBestDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        int index = 0;
        if (density <= densities[0]) {
            index = 0;
        } else if (density > densities[densities.length - 1]) {
            index = densities.length - 1;
        } else {
            for (int i = 1; i < densities.length; ++i) {
                if (density <= densities[i]) {
                    if (densities[i] - density < density - densities[i - 1]) {
                        index = i;
                    } else {
                        index = i - 1;
                    }
                    break;
                }
            }
        }
        return index;
    }

    public static Bitmap getPerfectSizeIcon(Context context, byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return loadIconBitmap(bytes, full_sizes[chooseBestDensity(context)]);
    }

    private static Bitmap loadIconBitmap(byte[] bytes, int perfectSize) {
        Pair<Integer, Integer> size = resolveIconSize(bytes);
        if (size == null) {
            return null;
        }
        // A fresh stream is needed because the bounds pass has already read another one.
        ByteArrayInputStream byteInput = new ByteArrayInputStream(bytes);
        int width = size.first;
        int height = size.second;

        if (width == perfectSize && height == perfectSize) {
            return BitmapFactory.decodeStream(byteInput, null, null);
        } else {
            // Integer division by the shorter side, e.g. 512 / 168 = 3; images smaller than the
            // target give 0, clamped to 1, so they are never upscaled.
            int inSampleSize = Math.min(width, height) / perfectSize;
            inSampleSize = inSampleSize == 0 ? 1 : inSampleSize;
            Options options = new Options();
            options.inSampleSize = inSampleSize;
            return BitmapFactory.decodeStream(byteInput, null, options);
        }
    }

    private static Pair<Integer, Integer> resolveIconSize(byte[] bytes) {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        ByteArrayInputStream boundsInput = new ByteArrayInputStream(bytes);
        BitmapFactory.decodeStream(boundsInput, null, options);

        // A zero dimension means the bytes could not be decoded, and null is passed up to
        // getPerfectSizeIcon's caller.
        if (options.outWidth != 0 && options.outHeight != 0) {
            return new Pair<>(options.outWidth, options.outHeight);
        } else {
            return null;
        }
    }
}
