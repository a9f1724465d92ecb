package com.huawei.voiceball.util;

import android.graphics.PointF;
import android.view.animation.Interpolator;

/**
 * Based on cubic bezier.
 */
public class CubicBezierInterpolator implements Interpolator {
    /**
     * The curve's end points are fixed at (0,0) and (1,1); only the two control points vary.
     */
    public PointF controlPoint1;

    public PointF controlPoint2;

    /**
     * The coefficients are recomputed on each sampleCurveX/Y call. sampleCurveDerivativeX reads
     * the x coefficients left by the last sampleCurveX, so instances hold per-call state.
     */
    public PointF aCoefficient = new PointF();

    public PointF bCoefficient = new PointF();

    public PointF cCoefficient = new PointF();

    /**
     * starX, startY and endX, endY represent the coordinates of the control point 1 and 2.
     * Coordinates of control point lie in the range [0,1].
     *
     * @param startX start x
     * @param startY start y
     * @param endX end x
     * @param endY end y
     * @throws IllegalArgumentException if startX or endX not in the range
     */
    public CubicBezierInterpolator(float startX, float startY, float endX, float endY)
            throws IllegalArgumentException {
        if (startX < 0 || startX > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }
        if (endX < 0 || endX > 1) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }
        controlPoint1 = new PointF(startX, startY);
        controlPoint2 = new PointF(endX, endY);
    }

    public final float sampleCurveX(float interval) {
        // x(t) = a*t^3 + b*t^2 + c*t. With x1 = 0.25 and x2 = 0.75, this gives c = 0.75, b = 0.75,
        // a = -0.5, and x(0.5) = 0.5.
        cCoefficient.x = 3 * controlPoint1.x;
        bCoefficient.x = 3 * (controlPoint2.x - controlPoint1.x) - cCoefficient.x;
        aCoefficient.x = 1 - cCoefficient.x - bCoefficient.x;
        return ((aCoefficient.x * interval + bCoefficient.x) * interval + cCoefficient.x) * interval;
    }

    public final float sampleCurveY(float interval) {
        cCoefficient.y = 3 * controlPoint1.y;
        bCoefficient.y = 3 * (controlPoint2.y - controlPoint1.y) - cCoefficient.y;
        aCoefficient.y = 1 - cCoefficient.y - bCoefficient.y;
        return ((aCoefficient.y * interval + bCoefficient.y) * interval + cCoefficient.y)
                * interval;
    }

    /**
     * dx/dt, which is valid only after sampleCurveX has set the x coefficients for this curve.
     */
    public final float sampleCurveDerivativeX(float interval) {
        return 3 * aCoefficient.x * interval * interval + 2 * bCoefficient.x * interval
                + cCoefficient.x;
    }

    /**
     * Given an x value, use Newton-Raphson iteration to find the
     * parametric value for that x value.
     *
     * @param x x
     * @return parametric value
     */
    public final float solveCurveX(float x) {
        // Stops when x(t) is within 0.001 of x, or after 13 Newton steps. The result is not
        // clamped to [0, 1], and a zero derivative yields Infinity or NaN.
        final double epsilon = 0.001;
        int index = 1;
        // The initial guess t = x is exact when the curve's x is linear in t.
        float t0 = x;
        float t1;
        float x2;
        float d2;
        while (index < 14) {
            x2 = sampleCurveX(t0) - x;
            if (Math.abs(x2) < epsilon) {
                break;
            }
            d2 = sampleCurveDerivativeX(t0);
            t1 = t0 - x2 / d2;
            t0 = t1;
            index++;
        }
        return t0;
    }

    @Override
    public float getInterpolation(float intervalTime) {
        // Maps the time fraction to x, solves for t, then returns y at that t.
        return sampleCurveY(solveCurveX(intervalTime));
    }
}
