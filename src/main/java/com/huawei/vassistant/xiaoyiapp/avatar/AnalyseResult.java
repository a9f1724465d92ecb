/*
 * Holds image complexity measures, namely colour statistics copied from a ColorInfo plus texture
 * features from four grey-level co-occurrence directions, and turns them into a level from 1 to 5.
 * The constructor averages each texture feature over the four directions. getComplexityLevel then
 * combines those averages with entropy, edge ratio, grey deviation and average contrast.
 */
package com.huawei.vassistant.xiaoyiapp.avatar;

import androidx.annotation.NonNull;

import com.huawei.vassistant.xiaoyiapp.util.ColorInfo;

/**
 * 图像复杂度程度指标封装类
 *
 */
public class AnalyseResult {
    public double grayMean; // 灰度平均值
    public int rgbVariance; // RGB 颜色均方差
    public int grayStdDev; // 灰度均方差
    public double grayConsistency; // 灰度一致性
    public double averageContrast; // 平均对比度
    public double entropy; // 信息熵
    public float edgePixelRatio; // 边缘像素比率

    // 灰度共生矩阵Glcm各方向提取的纹理特征值
    public GlcmResult horizontalGlcm; // 水平方向(0度)
    public GlcmResult diagonal45Glcm; // 45度方向
    public GlcmResult verticalGlcm; // 竖直方向(90度)
    public GlcmResult diagonal135Glcm; // 135度方向

    // 精度较低的对比度清晰度指标
    public double glcmMeanE; // 均匀性的平均值

    public double glcmMeanD; // 逆差矩的平均值

    // 精度较高的对比度清晰度指标
    public double glcmMeanA; // 灰度级差矩阵A的平均值

    public double glcmMeanB; // 灰度级差矩阵B的平均值

    public double glcmMeanC; // 灰度级差矩阵C的平均值

    /**
     * colorInfo and all four GlcmResult arguments must be non-null, since each one is read here to
     * build the averages.
     */
    public AnalyseResult(ColorInfo colorInfo,
        GlcmResult horizontalGlcm, GlcmResult diagonal45Glcm,
        GlcmResult verticalGlcm, GlcmResult diagonal135Glcm) {
        this.grayMean = colorInfo.grayMean;
        this.grayStdDev = colorInfo.grayStdDev;
        this.grayConsistency = colorInfo.grayConsistency;
        this.averageContrast = colorInfo.averageContrast;
        this.entropy = colorInfo.entropy;
        this.rgbVariance = colorInfo.rgbVariance;
        this.edgePixelRatio = colorInfo.edgePixelRatio;
        this.horizontalGlcm = horizontalGlcm;
        this.diagonal45Glcm = diagonal45Glcm;
        this.verticalGlcm = verticalGlcm;
        this.diagonal135Glcm = diagonal135Glcm;
        // Each glcmMean field is the plain mean of one feature over the 0, 45, 90 and 135 degree
        // directions, e.g. grayDiffA values 2, 4, 6 and 8 give 5.
        this.glcmMeanA = (horizontalGlcm.grayDiffA + diagonal45Glcm.grayDiffA + verticalGlcm.grayDiffA
            + diagonal135Glcm.grayDiffA)
            / 4;
        this.glcmMeanB = (horizontalGlcm.grayDiffB + diagonal45Glcm.grayDiffB + verticalGlcm.grayDiffB
            + diagonal135Glcm.grayDiffB)
            / 4;
        this.glcmMeanE = (horizontalGlcm.uniformity + diagonal45Glcm.uniformity + verticalGlcm.uniformity
            + diagonal135Glcm.uniformity)
            / 4;
        this.glcmMeanD = (horizontalGlcm.inverseDifferenceMoment + diagonal45Glcm.inverseDifferenceMoment
            + verticalGlcm.inverseDifferenceMoment
            + diagonal135Glcm.inverseDifferenceMoment)
            / 4;
        this.glcmMeanC = (horizontalGlcm.grayDiffC + diagonal45Glcm.grayDiffC + verticalGlcm.grayDiffC
            + diagonal135Glcm.grayDiffC)
            / 4;
    }

    /**
     * 图像复杂度评估总体复杂层级(1~5)
     * 灰度均方差不小于6000或分数不小于10时为Level.5
     */
    public int getComplexityLevel() {
        // Score adds entropy, mean grey difference C and edge ratio, then subtracts mean
        // uniformity and mean grey difference B; e.g. 7 + 4 + 0.2 - 0.5 - 0.3 = 10.4 reaches 10
        // and gives level 5.
        double score =
            entropy + glcmMeanC + edgePixelRatio - glcmMeanE - glcmMeanB;
        if (grayStdDev >= 6000 || score >= 10) {
            return 5;
        } else if (averageContrast < 1.5) {
            return 1;
        } else if (averageContrast >= 1.5 && averageContrast <= 1.9F) {
            return 5;
        } else if (averageContrast >= 1.9F && averageContrast <= 7) {
            return 4;
        } else if (grayStdDev >= 3000) {
            return 2;
        } else {
            return 3;
        }

    }

    /**
     * 返回复杂度指标信息
     */
    @NonNull
    @Override
    public String toString() {
        {
            // Lists the colour measures and the four directional results; the averaged glcmMean
            // values are left out.
            return "图像复杂度程度指标{"
                + "\r\n 灰度平均值="
                + grayMean
                + ",\r\n 灰度一致性="
                + grayConsistency
                + ",\r\n 平均对比度="
                + averageContrast
                + ",\r\n 信息熵="
                + entropy
                + ",\r\n RGB颜色均方差="
                + rgbVariance
                + ",\r\n 灰度均方差="
                + grayStdDev
                + ",\r\n 边缘像素比率="
                + edgePixelRatio
                + ",\r\n 水平方向(0度)="
                + horizontalGlcm
                + ",\r\n 45度方向="
                + diagonal45Glcm
                + ",\r\n 竖直方向(90度)="
                + verticalGlcm
                + ",\r\n 135度方向="
                + diagonal135Glcm
                + '}';
        }
    }

}
