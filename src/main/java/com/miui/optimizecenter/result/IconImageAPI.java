/*
 * Derives one opaque representative color from an icon's RGBA byte buffer. iconImageProcess marks
 * pixels as saturated using trans_color, an integer RGB-to-HSV conversion, and builds an 18-bucket
 * hue histogram of those pixels. It then averages the pixels in the most common bucket. Images
 * with almost no saturated pixels get either the average brightness of their dark pixels as a gray
 * or a fixed default color. An averaged hue between 105 and 135 is replaced by a fixed color.
 */
package com.miui.optimizecenter.result;

import android.graphics.Color;

import java.lang.reflect.Array;

public class IconImageAPI {
    /**
     * Returns {H, S, V}, with S and V on a 0–255 scale and H from 0 up to 359. For example,
     * (255,0,0) gives {0,255,255}, (0,255,0) gives {119,255,255}, and a gray (128,128,128) gives
     * {0,0,128}.
     */
    public int[] trans_color(int r, int g, int b) {
        int HSV_S;
        int HSV_H;
        double MaxHSV = (double) Math.max(r, Math.max(g, b));
        double MinHSV = (double) Math.min(r, Math.min(g, b));
        int HSV_V = (int) MaxHSV;
        if (MaxHSV == 0.0d) {
            HSV_S = 0;
        } else {
            // Computes S = 255·(1 − min/max). For example, (200,100,50) gives 255 − 0.25·255 =
            // 191.
            HSV_S = (int) (255.0d - ((((double) ((int) MinHSV)) / MaxHSV) * 255.0d));
        }
        if (MaxHSV == MinHSV) {
            HSV_H = 0;
        } else {
            int IntegerMaxHSV = (int) MaxHSV;
            if (IntegerMaxHSV == r && g >= b) {
                HSV_H = (int) ((60 * (g - b)) / (MaxHSV - MinHSV));
            } else if (IntegerMaxHSV == r && g < b) {
                HSV_H = (int) ((((double) (60 * (g - b))) / (MaxHSV - MinHSV)) + 359.0d);
            } else if (IntegerMaxHSV == g) {
                HSV_H = (int) ((((double) (60 * (b - r))) / (MaxHSV - MinHSV)) + 119.0d);
            } else if (IntegerMaxHSV == b) {
                HSV_H = (int) ((((double) (60 * (r - g))) / (MaxHSV - MinHSV)) + 239.0d);
            } else {
                HSV_H = 0;
            }
        }
        return new int[]{HSV_H, HSV_S, HSV_V};
    }

    public int iconImageProcess(byte[] pxData, int imageW, int imageH) {
        int rgb_number = 0;
        int s_num = 0;
        int index_p = 0;
        int i;
        int j;
        int h_index = 0;
        int[] hsv;
        int[] color_dst = new int[]{10, 124, 220};
        int MaskThres1 = 100;
        int MaskThres3 = 51;
        float rgb_sum = 0.0f;
        int[] hsv_hist = new int[18];
        for (i = 0; i < 18; i++) {
            hsv_hist[i] = 0;
        }
        // These are per-pixel grids indexed [row][column]: one marks saturated pixels with 1, the
        // other stores their hue bucket.
        int[][] Image_mod = (int[][]) Array.newInstance(Integer.TYPE, new int[]{imageH, imageW});
        int[][] Image_H = (int[][]) Array.newInstance(Integer.TYPE, new int[]{imageH, imageW});
        for (j = 0; j < imageH; j++) {
            for (i = 0; i < imageW; i++) {
                // 4 bytes per pixel, the fourth byte is skipped
                int r = pxData[index_p] & 255;
                int g = pxData[index_p + 1] & 255;
                int b = pxData[index_p + 2] & 255;
                index_p += 4;
                int rgb_temp = Math.max(r, Math.max(g, b));
                // Pixels whose brightest channel is below 100 are collected for the gray fallback.
                if (rgb_temp < MaskThres1) {
                    rgb_sum += (float) rgb_temp;
                    rgb_number++;
                }
                // Each channel is mapped by its distance from mid-level and doubled. For example,
                // 0 or 255 becomes 254 and 128 becomes 0, so saturation is measured on this
                // stretched copy rather than on the raw color.
                int r_p = (Math.max(r, 255 - r) - 128) << 1;
                int g_p = (Math.max(g, 255 - g) - 128) << 1;
                int b_p = (Math.max(b, 255 - b) - 128) << 1;
                int saturation = trans_color(r_p, g_p, b_p)[1];
                if (saturation <= MaskThres3) {
                    Image_mod[j][i] = 0;
                    Image_H[j][i] = 0;
                } else {
                    s_num++;
                    Image_mod[j][i] = 1;
                    // Dividing the hue by 20 gives a bucket from 0 to 17; for example, hue 119
                    // falls in bucket 5.
                    h_index = trans_color(r, g, b)[0] / 20;
                    hsv_hist[h_index]++;
                    Image_H[j][i] = h_index;
                }
            }
        }
        float gr_s = (float) (s_num * 1.0 / imageW / imageH);
        float rgb_ratio = (float) (rgb_number * 1.0) / imageW / imageH;
        // This branch runs when under 2% of pixels are saturated. If more than 15% of pixels are
        // dark, it returns a gray at their average brightness; otherwise it returns the default
        // {10,124,220}.
        if (gr_s < 0.02 & (rgb_ratio >= 0.0f)) {
            if (rgb_ratio > 0.15) {
                float rgb_ave = rgb_sum / ((float) rgb_number);
                color_dst[0] = (int) rgb_ave;
                color_dst[1] = color_dst[0];
                color_dst[2] = color_dst[0];
            }
            return Color.argb(255, color_dst[0], color_dst[1], color_dst[2]);
        }
        // The strict comparison keeps the lowest-index bucket when counts tie.
        int max_hsv_hist = 0;
        for (i = 0; i < 18; i++) {
            if (hsv_hist[i] > max_hsv_hist) {
                max_hsv_hist = hsv_hist[i];
                h_index = i;
            }
        }
        int fr_ave = 0;
        float fg_ave = 0.0f;
        float fb_ave = 0.0f;
        int h_sum = 0;
        for (j = 0; j < imageH; j++) {
            for (i = 0; i < imageW; i++) {
                if (Image_mod[j][i] == 1 && Image_H[j][i] == h_index) {
                    int temp_cnt = ((j * imageW) + i) * 4;
                    int r = pxData[temp_cnt] & 255;
                    int g = pxData[temp_cnt + 1] & 255;
                    int b = pxData[temp_cnt + 2] & 255;
                    fr_ave += r;
                    fg_ave += (float) g;
                    fb_ave += (float) b;
                    h_sum++;
                }
            }
        }
        // This is reached only when at least one pixel was saturated, so the winning bucket holds
        // at least one pixel. The red average uses integer division, while green and blue are
        // truncated after a float division.
        fr_ave /= h_sum;
        fg_ave /= (float) h_sum;
        fb_ave /= (float) h_sum;
        color_dst[0] = fr_ave;
        color_dst[1] = (int) fg_ave;
        color_dst[2] = (int) fb_ave;
        hsv = trans_color(fr_ave, (int) fg_ave, (int) fb_ave);
        // An averaged hue from 105 to 135 is replaced by the fixed color (94,196,62).
        if (hsv[0] >= 105 && hsv[0] <= 135) {
            color_dst[0] = 94;
            color_dst[1] = 196;
            color_dst[2] = 62;
        }
        return Color.argb(255, color_dst[0], color_dst[1], color_dst[2]);
    }
}
