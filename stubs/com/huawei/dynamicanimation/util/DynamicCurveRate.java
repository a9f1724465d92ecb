/* Stand-in for the phone maker's physics animation library class DynamicCurveRate (com.huawei.dynamicanimation.util); no registry serves it. A drag resistance: the rate falls from 1 as the distance grows, to 1 / (1 + coefficient) at the maximum distance. */
package com.huawei.dynamicanimation.util;

public class DynamicCurveRate {
    private float maxDeltaX;
    private final float coefficient;

    public DynamicCurveRate(float maxDeltaX, float coefficient) {
        this.maxDeltaX = maxDeltaX;
        this.coefficient = coefficient;
    }

    public void setMaxDeltaX(float maxDeltaX) {
        this.maxDeltaX = maxDeltaX;
    }

    public float getRate(float deltaX) {
        return 1f / (1f + coefficient * Math.abs(deltaX) / maxDeltaX);
    }
}
