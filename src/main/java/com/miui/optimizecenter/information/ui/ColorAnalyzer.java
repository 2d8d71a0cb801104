/*
 * Picks one representative opaque colour for an image of four-byte pixels. extractDominantColor
 * makes two passes: the first marks pixels far enough from mid-grey, sorts them into eighteen
 * 20-degree hue buckets via rgbToHsv and tallies dark pixels; the second averages the real RGB of
 * the pixels in the fullest bucket. When under 2% of pixels are colourful it returns a grey or a
 * fixed fallback instead.
 */
package com.miui.optimizecenter.information.ui;

import android.graphics.Color;

public class ColorAnalyzer {

    /**
     * Returns {hue, saturation, value} for 0-255 channels, with saturation and value on a 0-255
     * scale. Hue is measured from the maximal channel with offsets 0, 119 or 239 (359 for red with
     * blue above green), which keeps it within 0..358. Example: (200, 100, 50) gives s = (int)(255
     * - 50/200*255) = 191 and h = 60*50/150 = 20, so {20, 191, 200}.
     */
    public int[] rgbToHsv(final int r, final int g, final int b) {
        final double min;
        final int h, v, s;
        final double max = Math.max(r, Math.max(g, b));
        min = Math.min(r, Math.min(g, b));
        v = (int) max;
        // Black has max 0, so saturation is set to 0 rather than dividing by zero.
        if (max != (double) 0) {
            s = (int) (255 - min / max * 255);
        }
        else {
            s = 0;
        }
        if (max == min) {
            h = 0;
        }
        else if (v == r && g >= b) {
            h = (int) (60 * (g - b) / (max - min));
        }
        else if (v == r && g < b) {
            h = (int) (359 + 60 * (g - b) / (max - min));
        }
        else if (v == g) {
            h = (int) (119 + 60 * (b - r) / (max - min));
        }
        else if (v == b) {
            h = (int) (239 + 60 * (r - g) / (max - min));
        }
        else {
            h = 0;
        }
        return new int[] {h, s, v};
    }

    /**
     * Reads pixels as row-ordered red, green, blue and one ignored byte, so it needs w*h*4 bytes.
     * rgb starts as the fallback colour, which is returned when under 2% of pixels are colourful
     * and at most 15% are dark.
     */
    public int extractDominantColor(final byte[] pixels, final int w, final int h) {
        final int[] rgb = {10, 124, 220};

        int totalGrayCount = 0;
        int colorContentCount = 0;
        float grayTotalBright = 0;
        float grayAverBright = 0;

        // Hue histogram, one bucket per 20 degrees
        int h1 = 0;
        int h2 = 0;
        int h3 = 0;
        int h4 = 0;
        int h5 = 0;
        int h6 = 0;
        int h7 = 0;
        int h8 = 0;
        int h9 = 0;
        int h10 = 0;
        int h11 = 0;
        int h12 = 0;
        int h13 = 0;
        int h14 = 0;
        int h15 = 0;
        int h16 = 0;
        int h17 = 0;
        int h18 = 0;
        int max = 0, maxColor = 0;

        // First-pass results: quantified holds bucket 1..18 for colourful pixels and 0 otherwise,
        // so the second pass needs no HSV recomputation.
        final boolean[][] colorful = new boolean[h][w];
        final int[][] quantified = new int[h][w];
        // Each pixel takes 4 bytes; the fourth one is skipped
        for (int y = 0, position = -1; y < h; y++) {
            for (int x = 0; x < w; x++) {
                final int red = pixels[++position] & 0xFF;
                final int green = pixels[++position] & 0xFF;
                final int blue = pixels[++position] & 0xFF;
                ++position;
                // A pixel is dark when its brightest channel is below 100; the brightness of dark
                // pixels is summed for the grey average.
                int max2 = Math.max(red, Math.max(green, blue));
                if (max2 < 100) {
                    totalGrayCount++;
                    grayTotalBright += max2;
                }

                // Each channel becomes twice its distance from mid-grey, 0..254. A pixel is
                // colourful only if the saturation of these distances exceeds 51. For (200, 100,
                // 50) they are (144, 54, 154), saturation 165, so it passes.
                int newR = (Math.max(red, 255 - red) - 128) << 1;
                int newG = (Math.max(green, 255 - green) - 128) << 1;
                int newB = (Math.max(blue, 255 - blue) - 128) << 1;
                int[] hsv = rgbToHsv(newR, newG, newB);
                if (hsv[1] <= 51) {
                    colorful[y][x] = false;
                    quantified[y][x] = 0;
                    continue;
                }

                colorContentCount++;
                colorful[y][x] = true;
                // Buckets use the hue of the original colour. Since that hue is 0..358, hue / 20
                // is 0..17 and every colourful pixel hits a case below; hue 20 lands in bucket 2.
                hsv = rgbToHsv(red, green, blue);
                int temp = hsv[0] / 20;

                switch (temp) {
                case 0:
                    quantified[y][x] = 1;
                    ++h1;
                    break;
                case 1:
                    quantified[y][x] = 2;
                    ++h2;
                    break;
                case 2:
                    quantified[y][x] = 3;
                    ++h3;
                    break;
                case 3:
                    quantified[y][x] = 4;
                    ++h4;
                    break;
                case 4:
                    quantified[y][x] = 5;
                    ++h5;
                    break;
                case 5:
                    quantified[y][x] = 6;
                    ++h6;
                    break;
                case 6:
                    quantified[y][x] = 7;
                    ++h7;
                    break;
                case 7:
                    quantified[y][x] = 8;
                    ++h8;
                    break;
                case 8:
                    quantified[y][x] = 9;
                    ++h9;
                    break;
                case 9:
                    quantified[y][x] = 10;
                    ++h10;
                    break;
                case 10:
                    quantified[y][x] = 11;
                    ++h11;
                    break;
                case 11:
                    quantified[y][x] = 12;
                    ++h12;
                    break;
                case 12:
                    quantified[y][x] = 13;
                    ++h13;
                    break;
                case 13:
                    quantified[y][x] = 14;
                    ++h14;
                    break;
                case 14:
                    quantified[y][x] = 15;
                    ++h15;
                    break;
                case 15:
                    quantified[y][x] = 16;
                    ++h16;
                    break;
                case 16:
                    quantified[y][x] = 17;
                    ++h17;
                    break;
                case 17:
                    quantified[y][x] = 18;
                    ++h18;
                    break;
                }
            }
        }

        float grayRadio = (float) (1.0 * totalGrayCount) / w / h;
        float colorRadio = (float) ((1.0 * colorContentCount) / w / h);
        // With few colourful pixels, more than 15% dark pixels gives the grey of their average
        // brightness, and otherwise the fallback is returned.
        if (grayRadio >= 0 & colorRadio < 0.02) {
            if (grayRadio > 0.15) {
                grayAverBright = (float) (grayTotalBright / totalGrayCount);
                rgb[0] = (int) grayAverBright;
                rgb[1] = rgb[0];
                rgb[2] = rgb[0];
            }
            return Color.argb(255, rgb[0], rgb[1], rgb[2]);
        }

        // Strict comparisons in hue order mean a tie goes to the lower-hue bucket.
        if (h1 > max) {
            max = h1;
            maxColor = 1;
        }

        if (h2 > max) {
            max = h2;
            maxColor = 2;
        }

        if (h3 > max) {
            max = h3;
            maxColor = 3;
        }

        if (h4 > max) {
            max = h4;
            maxColor = 4;
        }

        if (h5 > max) {
            max = h5;
            maxColor = 5;
        }

        if (h6 > max) {
            max = h6;
            maxColor = 6;
        }

        if (h7 > max) {
            max = h7;
            maxColor = 7;
        }

        if (h8 > max) {
            max = h8;
            maxColor = 8;
        }

        if (h9 > max) {
            max = h9;
            maxColor = 9;
        }

        if (h10 > max) {
            max = h10;
            maxColor = 10;
        }

        if (h11 > max) {
            max = h11;
            maxColor = 11;
        }

        if (h12 > max) {
            max = h12;
            maxColor = 12;
        }

        if (h13 > max) {
            max = h13;
            maxColor = 13;
        }

        if (h14 > max) {
            max = h14;
            maxColor = 14;
        }

        if (h15 > max) {
            max = h15;
            maxColor = 15;
        }

        if (h16 > max) {
            max = h16;
            maxColor = 16;
        }

        if (h17 > max) {
            max = h17;
            maxColor = 17;
        }

        if (h18 > max) {
            max = h18;
            maxColor = 18;
        }

        int r = 0;
        float g = 0;
        float b = 0;
        int count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (!colorful[y][x]) {
                    continue;
                }
                if (quantified[y][x] == maxColor) {
                    // Uses the same four-bytes-per-pixel layout the first pass walked; x = 3, y =
                    // 2, w = 10 gives (2*10+3)*4 = 92.
                    int offset = (y * w + x) << 2;
                    r += pixels[offset] & 0xFF;
                    g += pixels[offset + 1] & 0xFF;
                    b += pixels[offset + 2] & 0xFF;
                    ++count;
                }
            }
        }

        // When at least 2% of a non-empty image is colourful, the winning bucket holds at least
        // one of these pixels, so count is non-zero.
        r /= count;
        rgb[0] = r;
        rgb[1] = (int) (g / count);
        rgb[2] = (int) (b / count);

        int[] hsv = rgbToHsv(r, rgb[1], rgb[2]);
        // The window 105..135 surrounds 119, the hue rgbToHsv gives pure green (0, 255, 0).
        if (hsv[0] >= 105 && hsv[0] <= 135) {
            // Green hues are replaced by a fixed green.
            rgb[0] = 94;
            rgb[1] = 196;
            rgb[2] = 62;
        }

        return Color.argb(255, rgb[0], rgb[1], rgb[2]);
    }
}
