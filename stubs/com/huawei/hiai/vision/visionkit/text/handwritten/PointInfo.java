// Stand-in for the maker's HiAI vision SDK PointInfo: one point of a handwriting stroke (x, y).
package com.huawei.hiai.vision.visionkit.text.handwritten;

public class PointInfo {
    private final float pointX;
    private final float pointY;

    public PointInfo(float pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }
}
