package com.huawei.voice.match.util.npy;

/**
 * EuclideanDistance class
 *
 */
class Edistance {
    public Edistance() {}

    /**
     * Compute squared distances between point and list of points
     *
     * @param point given point
     * @param list points
     * @return squared distances
     */
    public static float[] computeSquaredDistances(float[] point, float[][] list) {
        // Returns squared Euclidean distance per row, with no square root, e.g. point (1,2) and
        // row (4,6) give 9+16=25. list must be non-empty, and rows are assumed as long as list[0].
        // On a length mismatch all distances stay 0.
        float[] distance = new float[list.length];
        if (point.length == list[0].length) {
            for (int index1 = 0; index1 < point.length; index1++) {
                for (int index2 = 0; index2 < list.length; index2++) {
                    distance[index2] +=
                        Math.pow(point[index1] - list[index2][index1], 2);
                }
            }
        }
        return distance;
    }
}
