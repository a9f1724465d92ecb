/*
 * Holds one two-dimensional feature point, set only by the constructor and read through two
 * getters, with no setters to change it later.
 */
package com.huawei.hwcontentmatch.constant;

/**
 * xfloat 和 yfloat数值范围为[0,1]，分别代表声母和韵母特征二维向量中每一维度的值
 */
public class PhoneticSimilarityMapValue {
    private float xfloat;
    private float yfloat;

    /**
     * Values are stored as given, so callers must keep both within the documented [0,1] range.
     */
    public PhoneticSimilarityMapValue(float xfloat, float yfloat) {
        this.xfloat = xfloat;
        this.yfloat = yfloat;
    }

    public float getXfloat() {
        return xfloat;
    }

    public float getYfloat() {
        return yfloat;
    }
}
