/*
 * Computes image statistics for a bitmap. analyse reads the pixels once, then getColorInfo makes
 * two passes over them. The first pass sums channel, gray and relative-luminance values for the
 * means. The second uses those means for the deviation sums, builds a 256-bin gray histogram and
 * fills the shared gray matrix. That matrix, filled as a side effect, feeds computeLocalVariance
 * and the four GlcmUtils.calculateGlcm calls, so getColorInfo must run before them.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.avatar.AnalyseResult;
import com.huawei.vassistant.xiaoyiapp.avatar.GlcmResult;

class BitmapResolver {
    private static final String TAG = "BitmapResolver";

    public BitmapResolver() {

    }

    public static AnalyseResult analyse(Bitmap sourceBitmap) {
        int bmHeight = sourceBitmap.getHeight();
        int bmWidth = sourceBitmap.getWidth();

        int[] pixels = getBitmapPixels(sourceBitmap);

        int[][] newGrayList = new int[bmHeight][bmWidth];
        ColorInfo colorInfo = getColorInfo(bmWidth, bmHeight, pixels, newGrayList);
        // Arguments go in as 0, 2, 1, 3 while results enter AnalyseResult by position, so
        // resultSecond holds the result for 2; keep argument and position paired when editing.
        GlcmResult resultFirst = GlcmUtils.calculateGlcm(newGrayList, 0);
        GlcmResult resultSecond = GlcmUtils.calculateGlcm(newGrayList, 2);
        GlcmResult resultThird = GlcmUtils.calculateGlcm(newGrayList, 1);
        GlcmResult resultFourth = GlcmUtils.calculateGlcm(newGrayList, 3);
        return new AnalyseResult(colorInfo, resultFirst, resultSecond, resultThird, resultFourth);
    }


    /**
     * Divides the histogram in place, so the caller's array holds probabilities afterwards, and it
     * needs at least 256 entries. Empty bins are skipped because log(0) is undefined. The result
     * is the base-2 entropy from 0 to 8; e.g. half the pixels at gray 0 and half at 255 give 1.0.
     */
    public static double computeEntropy(double[] flatHistSacloe, int bitmapTotalData) {
        double entropy = 0;
        for (int i = 0; i <= 255; i++) {
            flatHistSacloe[i] = flatHistSacloe[i] / (double) bitmapTotalData;
        }
        for (int i = 0; i <= 255; i++) {
            if (flatHistSacloe[i] != 0.0f) {
                entropy = entropy - flatHistSacloe[i] * (Math.log(flatHistSacloe[i]) / Math.log(2.0));
            }
        }
        return entropy;
    }

    /**
     * Only interior pixels are visited, yet the sum is divided by the full pixel count; for a 3×3
     * image with centre 90 and the rest 0, the mean is 10, delta 80 and the result 6400 / 9 ≈
     * 711.1. Images under 3 pixels in either dimension give 0, and a matrix with no rows throws.
     */
    public static double computeLocalVariance(int[][] newGrayList, int bitmapTotalData) {
        int height = newGrayList.length;
        int width = newGrayList[0].length;
        double sum = 0.0f;
        for (int yIndex = 1; yIndex < height - 1; yIndex++) {
            for (int xIndex = 1; xIndex < width - 1; xIndex++) {
                double mean =
                    (newGrayList[yIndex - 1][xIndex - 1]
                        + newGrayList[yIndex - 1][xIndex]
                        + newGrayList[yIndex - 1][xIndex + 1]
                        + newGrayList[yIndex][xIndex - 1]
                        + newGrayList[yIndex][xIndex]
                        + newGrayList[yIndex][xIndex + 1]
                        + newGrayList[yIndex + 1][xIndex - 1]
                        + newGrayList[yIndex + 1][xIndex]
                        + newGrayList[yIndex + 1][xIndex + 1])
                            / 9.0;
                double delta = newGrayList[yIndex][xIndex] - mean;
                sum = sum + delta * delta;
            }
        }
        double localVariance = sum / (double) bitmapTotalData;
        return localVariance;
    }

    public static int[] getBitmapPixels(Bitmap sourceBitmap) {
        int bmWidth = sourceBitmap.getWidth();
        int bmHeight = sourceBitmap.getHeight();
        int[] pixels = new int[bmWidth * bmHeight];
        try {
            // On any exception the error is logged and the untouched array of zeros is returned,
            // so analysis goes on as if every pixel were 0, transparent black.
            sourceBitmap.getPixels(pixels, 0, bmWidth, 0, 0, bmWidth, bmHeight);
        } catch (IllegalStateException | IllegalArgumentException e) {
            VaLog.error(TAG, "getColorInfo:: get pixels from scaleBitmap exception: " + e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            VaLog.error(TAG, "getColorInfo:: get pixels from scaleBitmap exception:" + e.getMessage());
        } catch (Exception e) {
            VaLog.error(TAG, "getColorInfo:: get pixels from scaleBitmap throw exception");
        }
        return pixels;
    }

    public static ColorInfo getColorInfo(int bmWidth, int bmHeight, int[] pixels, int[][] newGrayList) {
        double contrast;

        int bitmapTotalData = bmWidth * bmHeight;

        double totalGrayValueAverage = 0;
        double totalRedValueAverage = 0;
        double totalGreenValueAverage = 0;
        double totalBlueValueAverage = 0;
        double totalRelativeLuminance = 0;

        for (int yIndex = 0; yIndex < bmHeight; yIndex++) {
            for (int xIndex = 0; xIndex < bmWidth; xIndex++) {
                // pixels is row-major with stride bmWidth, matching the getPixels call.
                int rgbColor = pixels[yIndex * bmWidth + xIndex];
                int red = Color.red(rgbColor);
                int green = Color.green(rgbColor);
                int blue = Color.blue(rgbColor);
                totalRedValueAverage = totalRedValueAverage + red;
                totalGreenValueAverage = totalGreenValueAverage + green;
                totalBlueValueAverage = totalBlueValueAverage + blue;
                totalGrayValueAverage += (double) ColorUtils.grayscale(red, green, blue);
                totalRelativeLuminance += ColorUtils.relativeLuminance((float) red, (float) green, (float) blue);
            }
        }
        totalGrayValueAverage = totalGrayValueAverage / bitmapTotalData;
        totalRedValueAverage = totalRedValueAverage / bitmapTotalData;
        totalGreenValueAverage = totalGreenValueAverage / bitmapTotalData;
        totalBlueValueAverage = totalBlueValueAverage / bitmapTotalData;
        // 画面RGB三色方差
        float colorStandardDev = 0.0f;
        // 画面灰度值方差
        float graySTD = 0.0f;
        // 统计黑色点占比
        float blackPixelWeight = 0.0f;
        double relativeLuminance = totalRelativeLuminance / bitmapTotalData;
        // Contrast is taken from the mean relative luminance, not from the mean colour.
        contrast = ColorUtils.contrastWithWhite(relativeLuminance);

        double[] flatHistSacloe = new double[256];

        int grayValue;
        for (int yIndex = 0; yIndex < bmHeight; yIndex++) {
            for (int xIndex = 0; xIndex < bmWidth; xIndex++) {
                int rgbColor = pixels[yIndex * bmWidth + xIndex];
                int red = Color.red(rgbColor);
                int green = Color.green(rgbColor);
                int blue = Color.blue(rgbColor);

                // Summed over three channels and later divided by the pixel count, so this is a
                // mean squared deviation with no square root taken; a pixel 10 above the mean in
                // each channel adds 300.
                colorStandardDev += (float) (Math.pow(red - totalRedValueAverage, 2.0)
                        + Math.pow(green - totalGreenValueAverage, 2.0)
                        + Math.pow(blue - totalBlueValueAverage, 2.0));

                grayValue = ColorUtils.grayscale(red, green, blue);
                // grayscale must return 0 to 255, because the value also indexes the 256-bin
                // histogram.
                newGrayList[yIndex][xIndex] = grayValue;
                if (grayValue == 0) {
                    blackPixelWeight++;
                }
                flatHistSacloe[grayValue] = flatHistSacloe[grayValue] + 1.0;
                graySTD += (float) Math.pow(grayValue - totalGrayValueAverage, 2.0);
            }
        }
        colorStandardDev = colorStandardDev / bitmapTotalData;
        graySTD = graySTD / bitmapTotalData;
        // E.g. 25 pixels with gray 0 in a 10×10 image give 0.25.
        blackPixelWeight = blackPixelWeight / bitmapTotalData;
        double entropy = computeEntropy(flatHistSacloe, bitmapTotalData);
        double localVariance = computeLocalVariance(newGrayList, bitmapTotalData);
        // The two deviation values are truncated to int, while entropy, local variance, contrast
        // and the mean gray stay double.
        return new ColorInfo((int) colorStandardDev, (int) graySTD, blackPixelWeight,
                entropy, localVariance, contrast, totalGrayValueAverage);
    }
}
