package com.huawei.vassistant.xiaoyiapp.avatar;

/**
 * Texture features taken from one direction of a grey-level co-occurrence matrix.
 */
public class GlcmResult {
    public double grayDiffA; // 熵

    public double uniformity; // 能量(均匀性)

    public double grayDiffB; // 对比度

    public double inverseDifferenceMoment; // 逆差矩

    public double grayDiffC; // 相关性

    public GlcmResult(double entropy, double energy, double contrast, double homogeneity, double correlation) {
        this.grayDiffA = entropy;
        this.uniformity = energy;
        this.grayDiffB = contrast;
        this.inverseDifferenceMoment = homogeneity;
        this.grayDiffC = correlation;
    }
}
