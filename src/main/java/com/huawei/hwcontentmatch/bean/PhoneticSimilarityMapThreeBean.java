/*
 * Mutable entry that pairs a name with two floats; the floats stay 0.0 and the name null until
 * set.
 */
package com.huawei.hwcontentmatch.bean;

public class PhoneticSimilarityMapThreeBean {
    private String name;

    private float yfloat;

    private float xfloat;

    public String getName() {
        return name;
    }

    public float getXfloat() {
        return xfloat;
    }

    public float getYfloat() {
        return yfloat;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setXfloat(float xfloat) {
        this.xfloat = xfloat;
    }

    public void setYfloat(float yfloat) {
        this.yfloat = yfloat;
    }

    @Override
    public String toString() {
        // The floats print as "x" and "y", with x first even though yfloat is declared before
        // xfloat.
        return "PhoneticSimilarityMapThreeBean{"
                + "name='" + name + '\''
                + ", x=" + xfloat
                + ", y=" + yfloat
                + '}';
    }
}
