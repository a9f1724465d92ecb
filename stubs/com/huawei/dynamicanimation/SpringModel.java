/* Stand-in for the phone maker's physics animation library class SpringModel (com.huawei.dynamicanimation); no registry serves it. A damped spring of unit mass moving from a start value to an end value. */
package com.huawei.dynamicanimation;

public class SpringModel {
    private static final float REST_DISTANCE = 0.5f;

    private final double omega;
    private final double zeta;
    private final double startOffset;
    private final double startVelocity;
    private double time;

    public SpringModel(float stiffness, float damping, float start, float end, float velocity) {
        omega = Math.sqrt(stiffness);
        zeta = damping / (2 * omega);
        startOffset = start - end;
        startVelocity = velocity;
    }

    /** Offset from the end value after t seconds. */
    double offset(double t) {
        if (Math.abs(zeta - 1) < 1e-3) {
            return Math.exp(-omega * t) * (startOffset + (startVelocity + omega * startOffset) * t);
        }
        if (zeta < 1) {
            double wd = omega * Math.sqrt(1 - zeta * zeta);
            return Math.exp(-zeta * omega * t) * (startOffset * Math.cos(wd * t)
                    + (startVelocity + zeta * omega * startOffset) / wd * Math.sin(wd * t));
        }
        double root = omega * Math.sqrt(zeta * zeta - 1);
        double r1 = -zeta * omega + root;
        double r2 = -zeta * omega - root;
        double a = (startVelocity - r2 * startOffset) / (r1 - r2);
        return a * Math.exp(r1 * t) + (startOffset - a) * Math.exp(r2 * t);
    }

    /** Fraction of the way to the end value at t seconds, and remembers t for getVelocity. */
    public float fraction(double t) {
        time = t;
        return startOffset == 0 ? 1f : (float) (1 - offset(t) / startOffset);
    }

    public double getVelocity() {
        double step = 1e-4;
        return (offset(time + step) - offset(time)) / step;
    }

    /** Milliseconds until the spring stays within half a unit of its end value. */
    public float getEstimatedDuration() {
        double t = 0;
        for (double s = 0; s < 5; s += 0.001) {
            if (Math.abs(offset(s)) > REST_DISTANCE) {
                t = s;
            }
        }
        return (float) (t * 1000);
    }
}
