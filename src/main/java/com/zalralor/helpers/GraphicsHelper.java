package com.zalralor.helpers;

import android.content.Context;
import android.graphics.Bitmap;

public class GraphicsHelper {

    /**
     * Scales the image to the header (width by y + height), takes the area of height rows below y
     * starting at column x, and blurs it with a box of the given radius, horizontally then
     * vertically.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius, int width, int height, int x, int y) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, y + height, true);
        int w = width - x;
        int[] pixels = new int[w * height];
        scaled.getPixels(pixels, 0, w, x, y, w, height);
        pixels = boxBlur(pixels, w, height, radius, 1, w);
        pixels = boxBlur(pixels, height, w, radius, w, 1);
        Bitmap result = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, height);
        return result;
    }

    /**
     * Averages each pixel with its neighbours up to radius steps along one axis: step is the
     * distance between neighbours, lineStep between lines.
     */
    private static int[] boxBlur(int[] in, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[line * lineStep + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[line * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }

    /**
     * The colour as "#RRGGBB", its alpha dropped.
     */
    public static String removeAlpha(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
