/*
 * Scales along X, Y and Z by factors interpolated between from and to values, optionally about a
 * pivot point. initialize first passes each factor through resolveScale, which changes it only for
 * a TypedValue fraction type, then resolves the pivots through resolveSize. Each frame,
 * applyTransformation3D post-multiplies the scale onto the Transformation3D matrix, wrapping it in
 * translations when any pivot is nonzero.
 */
package com.huawei.gfxEngine.animation;

import android.opengl.Matrix;
import android.util.TypedValue;

public class ScaleAnimation3D extends Animation3D {
    private float mFromX;
    private float mToX;
    private float mFromY;
    private float mToY;
    private float mFromZ;
    private float mToZ;

    /**
     * Type and data pairs let resolveScale derive a factor from a size. Any type other than
     * TypedValue.TYPE_FRACTION leaves the stored factor as it is.
     */
    private int mFromXType = 0;
    private int mToXType = 0;
    private int mFromYType = 0;
    private int mToYType = 0;
    private int mFromZType = 0;
    private int mToZType = 0;

    private int mFromXData = 0;
    private int mToXData = 0;
    private int mFromYData = 0;
    private int mToYData = 0;
    private int mFromZData = 0;
    private int mToZData = 0;

    /**
     * Pivot type 0 lets the pivot value be used directly before initialize runs.
     */
    private int mPivotXType = 0;
    private int mPivotYType = 0;
    private int mPivotZType = 0;
    private float mPivotXValue = 0.0f;
    private float mPivotYValue = 0.0f;
    private float mPivotZValue = 0.0f;

    private float mPivotX;
    private float mPivotY;
    private float mPivotZ;

    public ScaleAnimation3D(float fromX, float toX, float fromY, float toY, float fromZ, float toZ) {
        mFromX = fromX;
        mToX = toX;
        mFromY = fromY;
        mToY = toY;
        mFromZ = fromZ;
        mToZ = toZ;
        mPivotX = 0.0f;
        mPivotY = 0.0f;
        mPivotZ = 0.0f;
    }

    public ScaleAnimation3D(float fromX, float toX, float fromY, float toY, float fromZ, float toZ,
            float pivotX, float pivotY, float pivotZ) {
        mFromX = fromX;
        mToX = toX;
        mFromY = fromY;
        mToY = toY;
        mFromZ = fromZ;
        mToZ = toZ;
        mPivotXType = 0;
        mPivotYType = 0;
        mPivotZType = 0;
        mPivotXValue = pivotX;
        mPivotYValue = pivotY;
        mPivotZValue = pivotZ;
        initializePivotPoint();
    }

    public ScaleAnimation3D(float fromX, float toX, float fromY, float toY, float fromZ, float toZ,
            int pivotXType, float pivotXValue, int pivotYType, float pivotYValue,
            int pivotZType, float pivotZValue) {
        mFromX = fromX;
        mToX = toX;
        mFromY = fromY;
        mToY = toY;
        mFromZ = fromZ;
        mToZ = toZ;

        mPivotXValue = pivotXValue;
        mPivotXType = pivotXType;
        mPivotYValue = pivotYValue;
        mPivotYType = pivotYType;
        mPivotZValue = pivotZValue;
        mPivotZType = pivotZType;

        initializePivotPoint();
    }

    public ScaleAnimation3D() {
        // Passes X from 1 to 1, Y from 1 to 0 and Z from 0 to 0.
        this(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Zeroes the pivot without touching the pivot type and value fields, which initialize resolves
     * again.
     */
    public void set(float fromX, float toX, float fromY, float toY, float fromZ, float toZ) {
        mFromX = fromX;
        mToX = toX;
        mFromY = fromY;
        mToY = toY;
        mFromZ = fromZ;
        mToZ = toZ;
        mPivotX = 0.0f;
        mPivotY = 0.0f;
        mPivotZ = 0.0f;
    }

    /**
     * Called at the end of constructor methods to initialize, if possible, values for the pivot point
     * since they may have not been initialized yet.
     */
    private void initializePivotPoint() {
        if (mPivotXType == 0) {
            mPivotX = mPivotXValue;
        }
        if (mPivotYType == 0) {
            mPivotY = mPivotYValue;
        }
        if (mPivotZType == 0) {
            mPivotZ = mPivotZValue;
        }
    }

    @Override
    protected void applyTransformation3D(float interpolatedTime, Transformation3D t) {
        float sx = 1.0f;
        float sy = 1.0f;
        float sz = 1.0f;
        float scale = getScaleFactor();

        // The check skips interpolation only when both ends are 1, which would yield 1 anyway.
        // From 1 to 2 at time 0.5 gives 1.5.
        if ((mFromX != 1.0f) || (mToX != 1.0f)) {
            sx = mFromX + ((mToX - mFromX) * interpolatedTime);
        }

        if ((mFromY != 1.0f) || (mToY != 1.0f)) {
            sy = mFromY + ((mToY - mFromY) * interpolatedTime);
        }

        if ((mFromZ != 1.0f) || (mToZ != 1.0f)) {
            sz = mFromZ + ((mToZ - mFromZ) * interpolatedTime);
        }

        // All three pivots are tested, so a nonzero pivot on any axis is honoured.
        if ((mPivotX == 0.0f) && (mPivotY == 0.0f) && (mPivotZ == 0.0f)) {
            Matrix.scaleM(t.getMatrix(), 0, sx, sy, sz);
        } else {
            // Translating to the pivot, scaling and translating back keeps the pivot fixed. Both
            // translations use the pivot times getScaleFactor() so they cancel there.
            Matrix.translateM(t.getMatrix(), 0, mPivotX * scale, mPivotY * scale, mPivotZ * scale);
            Matrix.scaleM(t.getMatrix(), 0, sx, sy, sz);
            Matrix.translateM(t.getMatrix(), 0, -scale * mPivotX, -scale * mPivotY, -scale * mPivotZ);
        }
    }

    float resolveScale(float scale, int type, int data, int size, int psize) {
        float targetSize;
        // complexToFraction turns data into a fraction of size or of psize, depending on its unit.
        // The factor is that target over the current size, so size 200 and target 100 give 0.5.
        // Size 0 gives 1 instead of dividing by zero.
        if (type == TypedValue.TYPE_FRACTION) {
            targetSize = TypedValue.complexToFraction(data, size, psize);
            if (size == 0) {
                scale = 1;
            } else {
                scale = targetSize / size;
            }
        }
        return scale;
    }

    @Override
    public void
            initialize(int width, int height, int depth, int parentWidth, int parentHeight, int parentDepth) {
        super.initialize(width, height, depth, parentWidth, parentHeight, parentDepth);
        // Factors are resolved before the pivots, and each axis uses its own size and parent size.
        mFromX = resolveScale(mFromX, mFromXType, mFromXData, width, parentWidth);
        mToX = resolveScale(mToX, mToXType, mToXData, width, parentWidth);
        mFromY = resolveScale(mFromY, mFromYType, mFromYData, height, parentHeight);
        mToY = resolveScale(mToY, mToYType, mToYData, height, parentHeight);
        mFromZ = resolveScale(mFromZ, mFromZType, mFromZData, depth, parentDepth);
        mToZ = resolveScale(mToZ, mToZType, mToZData, depth, parentDepth);
        // Pivots resolved here replace those from the constructors, on all three axes.
        mPivotX = resolveSize(mPivotXType, mPivotXValue, width, parentWidth);
        mPivotY = resolveSize(mPivotYType, mPivotYValue, height, parentHeight);
        mPivotZ = resolveSize(mPivotZType, mPivotZValue, depth, parentDepth);
    }
}
