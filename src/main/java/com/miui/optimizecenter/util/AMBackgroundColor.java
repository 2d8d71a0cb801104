/*
 * Picks a background color for an icon bitmap. It scales the bitmap to 120x120, passes its raw
 * pixel bytes to IconImageAPI to get one color, and then returns the closest entry of a fixed
 * eight-color palette.
 */
package com.miui.optimizecenter.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.miui.optimizecenter.result.IconImageAPI;

import java.nio.ByteBuffer;

public class AMBackgroundColor {

    private final static String LOG_TAG = AMBackgroundColor.class.getSimpleName();
    private String[] colors = {"#545357", "#f07a33", "#5671be", "#c04336",
            "#f1992b", "#2d9af0", "#48ab4c", "#896195"};
    private final Bitmap mBitmap;

    public AMBackgroundColor(Bitmap bitmap) {
        // The fixed 120x120 size, without filtering, means the native call always gets the same
        // dimensions.
        mBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
    }

    public int getSuitableColor() {
        int color = getBitmapColor();
        if (-1 == color) {
            return Color.parseColor(colors[0]);
        }
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // 765 is 3 times 255, the largest possible channel-difference sum. For example, black
        // against #545357 gives 84+83+87 = 254.
        int error = 765;
        int i = 0;
        for (int j = 0; j < colors.length; j++) {
            String tmpColorString = colors[j];
            int tmpColor = Color.parseColor(tmpColorString);
            int rt = Color.red(tmpColor);
            int rg = Color.green(tmpColor);
            int rb = Color.blue(tmpColor);
            int deta = Math.abs(rt - r) + Math.abs(rg - g) + Math.abs(rb - b);
            // Strict less-than means that on a tie the earlier palette entry wins.
            if (deta < error) {
                error = deta;
                i = j;
            }
        }
        return Color.parseColor(colors[i]);
    }

    private int getBitmapColor() {
        IconImageAPI imageAPI = new IconImageAPI();
        try {
            // The buffer is sized to the bitmap's byte count, so the pixel copy fits and array()
            // returns exactly those bytes.
            ByteBuffer byteBuffer = ByteBuffer.allocate(mBitmap.getByteCount());
            mBitmap.copyPixelsToBuffer(byteBuffer);
            byte[] bytes = byteBuffer.array();
            return imageAPI.iconImageProcess(bytes, mBitmap.getWidth(), mBitmap.getHeight());
        } catch (Exception e) {
            return -1;
        }
    }
}
