/* Stand-in for the phone maker's UI kit blur engine HwBlurEngine (com.huawei.uikit.hweffect.engine); no registry serves it. Blurs a bitmap in software: scaled down by downSample, then three box-blur passes of the given radius. */
package com.huawei.uikit.hweffect.engine;

import android.graphics.Bitmap;

public class HwBlurEngine {
    private static final HwBlurEngine INSTANCE = new HwBlurEngine();

    public static HwBlurEngine getInstance() {
        return INSTANCE;
    }

    public static Bitmap blur(Bitmap source, int radius, int downSample) {
        if (source == null) {
            return null;
        }
        int sample = Math.max(1, downSample);
        int width = Math.max(1, source.getWidth() / sample);
        int height = Math.max(1, source.getHeight() / sample);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int r = Math.max(1, Math.min(radius / sample, Math.max(width, height)));
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, r, true);
            boxBlur(pixels, width, height, r, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One running-sum box blur along rows (horizontal) or columns. */
    private static void boxBlur(int[] pixels, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            long[] sum = new long[4];
            for (int i = -radius; i <= radius; i++) {
                add(sum, line[Math.max(0, Math.min(length - 1, i))], 1);
            }
            int span = radius * 2 + 1;
            for (int i = 0; i < length; i++) {
                int color = (int) (sum[0] / span) << 24 | (int) (sum[1] / span) << 16 | (int) (sum[2] / span) << 8
                        | (int) (sum[3] / span);
                pixels[horizontal ? l * width + i : i * width + l] = color;
                add(sum, line[Math.min(length - 1, i + radius + 1)], 1);
                add(sum, line[Math.max(0, i - radius)], -1);
            }
        }
    }

    private static void add(long[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xFF);
        sum[2] += sign * (color >> 8 & 0xFF);
        sum[3] += sign * (color & 0xFF);
    }
}
