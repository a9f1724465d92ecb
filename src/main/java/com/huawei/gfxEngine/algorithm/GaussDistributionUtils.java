package com.huawei.gfxEngine.algorithm;

import android.util.SparseArray;

/**
 * A cache implement used to store the gauss distribution weight.
 *
 */
public class GaussDistributionUtils {
    /**
     * The cached array itself is returned on every call, so writing into it changes every later
     * blur with the same radius.
     */
    private static SparseArray<float[]> sWeights = new SparseArray<float[]>();

    /**
     * Get Gauss weight for an specified radius of blur.
     * @param radius the specified radius of blur
     * @return weight array
     */
    public static float[] getWeights(int radius) {
        float[] weights = sWeights.get(radius);
        if (weights == null) {
            weights = generateWeights(radius);
            sWeights.put(radius, weights);
        }
        return weights;
    }

    private static float[] generateWeights(int radius) {
        // A negative radius fails here or at weight[0]. applyBlur replaces negative radii with its
        // default before calling.
        int length = radius + 1;
        float[] weight = new float[length];
        // e acts as the standard deviation and grows with the radius: radius 20 gives 0.6 + 20 *
        // 0.4 = 8.6.
        float e = 0.6f + radius * 0.4f;
        float sigma = (float) (1 / Math.sqrt(2 * Math.PI * e * e));

        float factor = -1 / (2 * e * e);
        weight[0] = sigma;

        // Only one side is stored. Each weight past index 0 is applied at both -i and +i, so it is
        // counted twice here. After the division, weight[0] + 2 * sum(rest) = 1.
        float totalFactor = sigma;
        for (int i = 1; i < length; i++) {
            weight[i] = (float) (sigma * Math.exp(factor * Math.pow(i, 2)));
            totalFactor += 2 * weight[i];
        }

        for (int i = 0; i < length; i++) {
            weight[i] = weight[i] / totalFactor;
        }

        return weight;
    }
}
