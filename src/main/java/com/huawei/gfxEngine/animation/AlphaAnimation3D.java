/*
 * Fades alpha linearly between a start and end value and writes it into the Transformation3D. The
 * overrides report that only alpha changes, never the matrix or bounds.
 */
package com.huawei.gfxEngine.animation;

public class AlphaAnimation3D extends Animation3D {
    private float mFromAlpha;

    private float mToAlpha;

    public AlphaAnimation3D() {
        this(1.0f, 1.0f);
    }

    public void set(float fromAlpha, float toAlpha) {
        mFromAlpha = fromAlpha;
        mToAlpha = toAlpha;
    }

    public AlphaAnimation3D(float fromAlpha, float toAlpha) {
        mFromAlpha = fromAlpha;
        mToAlpha = toAlpha;
    }

    @Override
    protected void applyTransformation3D(float interpolatedTime, Transformation3D t) {
        final float alpha = mFromAlpha;
        // From 1 to 0 at interpolated time 0.25 gives 0.75.
        t.setAlpha(alpha + ((mToAlpha - alpha) * interpolatedTime));
    }

    @Override
    public boolean willChangeTransformation3DMatrix() {
        return false;
    }

    @Override
    public boolean willChangeBounds() {
        return false;
    }

    @Override
    public boolean hasAlpha() {
        return true;
    }

}
