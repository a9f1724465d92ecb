package com.huawei.vassistant.xiaoyiapp.util;

/**
 * Colour statistics of a bitmap, worked out by BitmapResolver.
 */
public class ColorInfo {
    public int rgbVariance; // RGB 颜色均方差

    public int grayStdDev; // 灰度均方差

    public float edgePixelRatio; // 边缘像素比率

    public double entropy; // 信息熵

    public double grayConsistency; // 灰度一致性

    public double averageContrast; // 平均对比度

    public double grayMean; // 灰度平均值

    public ColorInfo(int rgbVariance, int grayStdDev, float edgePixelRatio, double entropy, double grayConsistency,
        double averageContrast, double grayMean) {
        this.rgbVariance = rgbVariance;
        this.grayStdDev = grayStdDev;
        this.edgePixelRatio = edgePixelRatio;
        this.entropy = entropy;
        this.grayConsistency = grayConsistency;
        this.averageContrast = averageContrast;
        this.grayMean = grayMean;
    }
}
