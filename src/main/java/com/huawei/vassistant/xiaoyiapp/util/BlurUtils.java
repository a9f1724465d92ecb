/*
 * Blurs a bitmap with the stack-blur approximation of a Gaussian: a triangular weighted average
 * over 2 * radius + 1 pixels, applied first along each row and then along each column. stackBlur
 * works on a copy, so the input bitmap is left unchanged. It reads the pixels into one int array
 * and keeps running per-channel sums over a circular buffer of div entries. The result goes into a
 * new ARGB_4444 bitmap. Edge pixels are repeated past the borders. An empty Optional means a null
 * bitmap, a null config, a radius below 1 or a failed allocation.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.graphics.Bitmap;

import java.util.Optional;

/**
 * Blur treatment
 *
 */
public class BlurUtils {
    /**
     * Stack gaussian blur
     *
     * @param bm The bitmap to be blurred
     * @param radius radius
     * @param canReuseInBitmap whether the original alpha is kept; if false, the pixels are made opaque
     * @return blurred bitmap
     */
    public static Optional<Bitmap> stackBlur(Bitmap bm, int radius, boolean canReuseInBitmap) {
        if (bm == null || bm.getConfig() == null) {
            return Optional.empty();
        }
        Bitmap bitmap = bm.copy(bm.getConfig(), true);
        if (radius < 1) {
            return Optional.empty();
        }
        int widthInput = bitmap.getWidth();
        int heightInput = bitmap.getHeight();
        if (widthInput == 0 || heightInput == 0) {
            return Optional.of(bitmap);
        }
        int[] pix = new int[widthInput * heightInput];
        bitmap.getPixels(pix, 0, widthInput, 0, 0, widthInput, heightInput);
        // With weights radius + 1 - |offset|, the weights add up to (radius + 1) squared, which is
        // divSum; for radius 1 that gives weights 1, 2, 1, div 3 and divSum 4.
        int div = radius + radius + 1;
        int divSum = (div + 1) >> 1;
        divSum *= divSum;
        int cntSum = 256 * divSum;
        // Lookup table that turns a weighted channel sum into its average; the largest sum is 255
        // * divSum, below cntSum, so every index fits. For radius 1 a sum of 8 maps to 2.
        int[] dv = new int[cntSum];
        for (int i = 0; i < cntSum; i++) {
            if (divSum != 0) {
                dv[i] = i / divSum;
            }
        }
        // Circular buffer holding the red, green and blue of each pixel inside the current window.
        int[][] stack = new int[div][3];
        int radiusPlus = radius + 1;
        int stackPoint;
        int stackStart;

        // Caches the clamped index of the pixel entering the window at each position; it is filled
        // on the first row or column and reused for the rest.
        int[] vmin = new int[Math.max(widthInput, heightInput)];
        // Per-channel results of the row pass, read by the column pass.
        int[] r = new int[widthInput * heightInput];
        int[] g = new int[widthInput * heightInput];
        int[] b = new int[widthInput * heightInput];
        int widthMinus = widthInput - 1;
        int heightMinus = heightInput - 1;

        int yw = 0;
        int yi = 0;
        for (int y = 0; y < heightInput; y++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int router = 0;
            int gouter = 0;
            int bouter = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            // Seeds the window for pixel 0 of the row: offsets left of the border reuse pixel 0,
            // so that pixel counts radius + 1 times. rSum is the weighted sum, rinsum the sum
            // right of the center, and router the sum of the center and the pixels left of it.
            for (int i = -radius; i <= radius; i++) {
                int posI = Math.min(widthMinus, Math.max(i, 0));
                int idx = yi + posI;
                if (idx < 0 || idx >= pix.length) {
                    continue;
                }
                int p = pix[idx];
                int[] sir = stack[i + radius];
                if (sir == null || sir.length < 3) {
                    continue;
                }
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                int rbs = radiusPlus - Math.abs(i);
                rSum += sir[0] * rbs;
                gSum += sir[1] * rbs;
                bSum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    router += sir[0];
                    gouter += sir[1];
                    bouter += sir[2];
                }
            }
            stackPoint = radius;
            for (int x = 0; x < widthInput; x++) {
                // Writes the average, then slides the window one pixel. The outer sum is
                // subtracted, the oldest entry leaves the outer sum, and the pixel at x + radius +
                // 1 (clamped to the last column) enters the in sum. The sum then grows by the in
                // sum, and the new center entry moves from the in sum to the outer sum.
                r[yi] = dv[rSum];
                g[yi] = dv[gSum];
                b[yi] = dv[bSum];

                rSum -= router;
                gSum -= gouter;
                bSum -= bouter;

                // stackStart % div is the slot of the leftmost entry; the entering pixel is
                // written into that same slot.
                stackStart = stackPoint - radius + div;
                int[] sir = stack[stackStart % div];
                router -= sir[0];
                gouter -= sir[1];
                bouter -= sir[2];

                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, widthMinus);
                }

                int index = yw + vmin[x];
                int p = pix[index];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rSum += rinsum;
                gSum += ginsum;
                bSum += binsum;
                stackPoint = (stackPoint + 1) % div;
                sir = stack[(stackPoint) % div];
                router += sir[0];
                gouter += sir[1];
                bouter += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            yw += widthInput;
        }

        for (int x = 0; x < widthInput; x++) {
            int yp = -radius * widthInput;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int router = 0;
            int gouter = 0;
            int bouter = 0;
            for (int i = -radius; i <= radius; i++) {
                // Clamps the top edge: rows above the image map to row 0.
                yi = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];
                int rbs = radiusPlus - Math.abs(i);
                rSum += r[yi] * rbs;
                gSum += g[yi] * rbs;
                bSum += b[yi] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    router += sir[0];
                    gouter += sir[1];
                    bouter += sir[2];
                }
                // yp stops advancing at the last row, which clamps the bottom edge for images
                // shorter than the window; with height 2 and radius 3 the seeded rows are 0, 0, 0,
                // 0, 1, 1, 1.
                if (i < heightMinus) {
                    yp += widthInput;
                }
            }
            yi = x;
            stackPoint = radius;
            for (int y = 0; y < heightInput; y++) {
                // keep the original alpha, replace the color channels
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rSum] << 16) | (dv[gSum] << 8) | dv[bSum];
                if (!canReuseInBitmap) {
                    pix[yi] |= 0xff000000;
                }
                rSum -= router;
                gSum -= gouter;
                bSum -= bouter;
                stackStart = stackPoint - radius + div;
                int[] sir = stack[stackStart % div];
                router -= sir[0];
                gouter -= sir[1];
                bouter -= sir[2];
                if (x == 0) {
                    // Offset of the row entering the window, radiusPlus rows below, clamped to the
                    // last row and multiplied by the width.
                    vmin[y] = Math.min(y + radiusPlus, heightMinus) * widthInput;
                }
                int p = x + vmin[y];
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rSum += rinsum;
                gSum += ginsum;
                bSum += binsum;
                stackPoint = (stackPoint + 1) % div;
                sir = stack[stackPoint];
                router += sir[0];
                gouter += sir[1];
                bouter += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi += widthInput;
            }
        }
        // Whatever the input config, the result stores each channel in 4 bits.
        Bitmap resultBitmap = Bitmap.createBitmap(widthInput, heightInput, Bitmap.Config.ARGB_4444);
        if (resultBitmap == null) {
            return Optional.empty();
        }
        resultBitmap.setPixels(pix, 0, resultBitmap.getWidth(), 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
        return Optional.of(resultBitmap);
    }
}
