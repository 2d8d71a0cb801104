/*
 * Reduces a bitmap to one color from a fixed palette. The image is scaled to 120x120 and its raw
 * pixel bytes go to ColorAnalyzer. The color it returns is snapped to the palette entry with the
 * smallest summed per-channel difference, and a failed analysis falls back to the first palette
 * entry.
 */
package com.miui.optimizecenter.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.miui.optimizecenter.information.ui.ColorAnalyzer;

import java.nio.ByteBuffer;

public class DominantColorExtractor {
    private String[] colors = new String[]{"#545357", "#f07a33", "#5671be", "#c04336", "#f1992b", "#2d9af0", "#48ab4c", "#896195"};
    private final Bitmap scaledBitmap;

    public DominantColorExtractor(Bitmap bitmap) {
        this.scaledBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
    }

    private int computeDominantRgb() {
        ColorAnalyzer colorAnalyzer = new ColorAnalyzer();
        try {
            ByteBuffer buffer = ByteBuffer.allocate(this.scaledBitmap.getByteCount());
            this.scaledBitmap.copyPixelsToBuffer(buffer);
            return colorAnalyzer.extractDominantColor(buffer.array(), this.scaledBitmap.getWidth(), this.scaledBitmap.getHeight());
        } catch (Exception e) {
            // Any exception is reported as -1, which getDominantColor treats as failure.
            return -1;
        }
    }

    public int getDominantColor() {
        int color = computeDominantRgb();
        if (-1 == color) {
            return Color.parseColor(this.colors[0]);
        }
        int r1 = Color.red(color);
        int g1 = Color.green(color);
        int b1 = Color.blue(color);
        // 765 is 3 x 255, the largest distance possible between two RGB colors.
        int diffValue = 765;
        int nearestColor = Color.parseColor(this.colors[0]);
        for (String str : this.colors) {
            int r2 = Color.red(Color.parseColor(str));
            int g2 = Color.green(Color.parseColor(str));
            int b2 = Color.blue(Color.parseColor(str));
            int sumValue = (Math.abs(r2 - r1) + Math.abs(g2 - g1)) + Math.abs(b2 - b1);
            // The strict comparison keeps the earlier palette entry on a tie.
            if (sumValue < diffValue) {
                diffValue = sumValue;
                nearestColor = Color.parseColor(str);
            }
        }
        return nearestColor;
    }
}
