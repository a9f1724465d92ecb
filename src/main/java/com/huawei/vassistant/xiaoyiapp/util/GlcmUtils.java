/*
 * Builds an 8-level gray-level co-occurrence matrix from a 2-D array of pixel intensities and
 * derives texture features from it. calculateGlcm first quantizes each value into 0..7, then calls
 * one of four counting methods chosen by glcmType. Each counting method counts pixel pairs at
 * offset 2 in one direction, in both orientations, into a flat 64-element array indexed
 * row*8+column. calculateFeatures turns those counts into probabilities and returns entropy,
 * energy, contrast, homogeneity and correlation in a GlcmResult.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import com.huawei.vassistant.xiaoyiapp.avatar.GlcmResult;

class GlcmUtils {
    public GlcmUtils() {}

    // Counts pixel pairs two columns apart in the same row
    public static void countHorizontal(int[] glcm, int[][] image) {

        // Width is taken from the first row, so all rows are assumed to be the same length and the
        // image needs at least one row.
        int width = image[0].length;

        for (int[] ints : image) {
            for (int j = 0; j < width; j++) {
                // The >= 0 test is always true here; only j + 2 < width limits the pair. In a row
                // of width 3, j = 0 counts (row[0], row[2]) and j = 2 counts (row[2], row[0]), so
                // each pair is counted in both orders and the matrix comes out symmetric.
                if (j + 2 >= 0 && j + 2 < width) {
                    // Quantized values must lie in 0..7, or the index falls outside the 64-cell
                    // array. calculateGlcm guarantees this only for inputs in 0..255.
                    glcm[ints[j] * 8 + ints[j
                            + 2]]++;
                }
                if (j - 2 >= 0 && j - 2 < width) {
                    glcm[ints[j] * 8 + ints[j
                            - 2]]++;
                }
            }
        }
    }

    // Counts pixel pairs two rows apart in the same column
    public static void countVertical(int[] glcm, int[][] image) {
        int height = image.length;
        int width = image[0].length;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixelValue = image[i][j];
                // Same scheme as countHorizontal but down the column: the pixel two rows below and
                // the pixel two rows above each form a pair with the current one.
                if (i + 2 >= 0 && i + 2 < height) {
                    glcm[pixelValue * 8 + image[i
                            + 2][j]]++;
                }
                if (i - 2 >= 0 && i - 2 < height) {
                    glcm[pixelValue * 8 + image[i
                            - 2][j]]++;
                }
            }
        }
    }

    // Counts pixel pairs along the anti-diagonal (up-right and down-left)
    public static void countAntiDiagonal(int[] glcm, int[][] image) {
        int height = image.length;
        int width = image[0].length;

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixelValue = image[i][j];
                // Pairs the pixel with the one two rows up and two columns right, and with the one
                // two rows down and two columns left, so both directions along the anti-diagonal
                // are counted.
                if (j + 2 >= 0 && j + 2 < width
                        && i - 2 >= 0 && i - 2 < height) {
                    glcm[pixelValue * 8 + image[i
                            - 2][j + 2]]++;
                }
                if (j - 2 >= 0 && j - 2 < width
                        && i + 2 >= 0 && i + 2 < height) {
                    glcm[pixelValue * 8 + image[i
                            + 2][j - 2]]++;
                }
            }
        }
    }

    // Counts pixel pairs along the main diagonal (down-right and up-left)
    public static void countDiagonal(int[] glcm, int[][] image) {
        int height = image.length;
        int width = image[0].length;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixelValue = image[i][j];

                // Pairs the pixel with the one two down and two right, and with the one two up and
                // two left. An image with fewer than three rows or columns yields no pairs at all.
                if (j + 2 >= 0 && j + 2 < width
                        && i + 2 >= 0 && i + 2 < height) {
                    glcm[pixelValue * 8 + image[i
                            + 2][j + 2]]++;
                }
                if (j - 2 >= 0 && j - 2 < width
                        && i - 2 >= 0 && i - 2 < height) {
                    glcm[pixelValue * 8 + image[i
                            - 2][j - 2]]++;
                }
            }
        }
    }

    /**
     * Expects a rectangular image. glcmType 0 means horizontal, 1 vertical, 2 anti-diagonal and 3
     * main diagonal; any other value leaves every count at zero.
     */
    public static GlcmResult calculateGlcm(int[][] originImage, int glcmType) {
        // Quantize image to reduce number of pixel values
        int height = originImage.length;
        int width = originImage[0].length;
        int[][] image = new int[height][width];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Maps 0..255 onto 0..7 by integer division: for example, 200 * 8 / 256 = 6 and
                // 255 * 8 / 256 = 7.
                image[i][j] = (originImage[i][j] * 8)
                        / 256;
            }
        }

        // Initialize GLCM
        int[] glcm = new int[8 * 8];

        // Compute GLCM in specified direction (0 = horizontal, 1 = vertical)
        if (glcmType == 0) {
            countHorizontal(glcm, image);
        } else if (glcmType == 1) {
            countVertical(glcm, image);
        } else if (glcmType == 3) {
            countDiagonal(glcm, image);
        } else if (glcmType == 2) {
            countAntiDiagonal(glcm, image);
        }

        // Normalize GLCM elements
        return calculateFeatures(glcm);
    }

    public static GlcmResult calculateFeatures(int[] glcm) {
        double[] normalizedGLCM = new double[8 * 8];
        // Total pair count, used as the divisor that turns counts into probabilities.
        int glcmSum = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                glcmSum += glcm[i * 8 + j];
            }
        }

        double mean0 = 0.0;
        double mean1 = 0.0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // The means weight the row index i and the column index j by probability. For the
                // symmetric matrices built above, the two means are equal.
                double probability = (double) glcm[i * 8 + j] / glcmSum;
                normalizedGLCM[i * 8 + j] = probability;
                mean0 += i * probability;
                mean1 += probability * j;
            }
        }

        double entropy = 0.0;
        double energy = 0.0;
        double contrast = 0.0;
        double homogeneity = 0.0;
        double correlation = 1;
        double var0 = 0.0;
        double var1 = 0.0;

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                double probability = normalizedGLCM[i * 8 + j];
                if (probability > 0) {

                    // Cells with zero probability are skipped, since their limiting term is zero
                    // and log10(0) is negative infinity. Entropy here uses base-10 logarithms.
                    entropy -= probability * Math.log10(probability);
                }
                energy += probability * probability;
                // Contrast weights each cell by the squared level difference, while homogeneity
                // divides by 1 plus that value. A perfectly flat image (all counts in one diagonal
                // cell, p = 1) therefore gives contrast 0, homogeneity 1, energy 1 and entropy 0.
                contrast += (i - j) * (i - j) * probability;
                homogeneity += (double) 1 / (1 + (i - j) * (i - j)) * probability;

                double diff0 = i - mean0;
                double diff1 = j - mean1;
                var0 += probability * diff0 * diff0;
                var1 += probability * diff1 * diff1;
            }
        }
        // A zero variance means every pair shares one level on that side, as in a flat image.
        // Correlation is then set to 1 instead of dividing by zero.
        if (var0 == 0 || var1 == 0) {
            correlation = 1;
        } else {
            correlation = 0;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    double probability = normalizedGLCM[i * 8 + j];
                    double diff0 = i - mean0;
                    double diff1 = j - mean1;
                    // Pearson correlation of the two levels: the covariance divided by the product
                    // of the standard deviations, which lies in -1..1.
                    correlation += probability * diff0 * diff1 / Math.sqrt(var0 * var1);
                }
            }
        }

        return new GlcmResult(entropy, energy, contrast, homogeneity, correlation);
    }
}
