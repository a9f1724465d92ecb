/*
 * Rotates about the X, Y and Z axes by angles interpolated between from and to values, optionally
 * around a pivot point. Constructors and set store the angles and pivot settings. initialize then
 * resolves each pivot through resolveSize from its type, value and sizes. Each frame,
 * applyTransformation3D post-multiplies the rotations onto the Transformation3D matrix, wrapping
 * them in translations when any pivot is nonzero.
 */
package com.huawei.gfxEngine.animation;

import android.opengl.Matrix;

public class RotateAnimation3D extends Animation3D {
    private float mFromX;
    private float mToX;
    private float mFromY;
    private float mToY;
    private float mFromZ;
    private float mToZ;

    /**
     * Pivot type 0 lets the pivot value be used directly before initialize runs. Other types are
     * left for resolveSize.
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

    public RotateAnimation3D(float fromX, float toX, float fromY, float toY, float fromZ, float toZ) {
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

    public RotateAnimation3D(float fromX, float toX, float fromY, float toY, float fromZ, float toZ,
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

    public RotateAnimation3D(float fromX, float toX, float fromY, float toY, float fromZ, float toZ, int pivotXType,
            float pivotXValue, int pivotYType, float pivotYValue, int pivotZType, float pivotZValue) {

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

    public RotateAnimation3D() {
        this(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Like the first constructor, this zeroes the pivot but leaves the pivot type and value fields
     * alone, so a later initialize resolves the previously stored pivot again.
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

    public void set(float fromX, float toX, float fromY, float toY, float fromZ, float toZ,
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

    /**
     * Called at the end of constructor methods to initialize, if possible, values for the pivot point
     * since they may have not been initialized yet.
     */
    private void initializePivotPoint() {
        // Only X and Y are handled here. mPivotZ keeps its current value until initialize.
        if (mPivotXType == 0) {
            mPivotX = mPivotXValue;
        }
        if (mPivotYType == 0) {
            mPivotY = mPivotYValue;
        }
    }

    @Override
    protected void applyTransformation3D(float interpolatedTime, Transformation3D t) {
        // Angles are in degrees, as android.opengl.Matrix.rotateM expects. If both ends of an axis
        // are 1, the angle stays 1, the same value interpolation would give.
        float degreeX = 1.0f;
        float degreeY = 1.0f;
        float degreeZ = 1.0f;
        float scale = getScaleFactor();

        if ((mFromX != 1.0f) || (mToX != 1.0f)) {
            degreeX = mFromX + ((mToX - mFromX) * interpolatedTime);
        }

        if ((mFromY != 1.0f) || (mToY != 1.0f)) {
            degreeY = mFromY + ((mToY - mFromY) * interpolatedTime);
        }

        if ((mFromZ != 1.0f) || (mToZ != 1.0f)) {
            degreeZ = mFromZ + ((mToZ - mFromZ) * interpolatedTime);
        }

        // All three pivots are tested, so any nonzero pivot triggers the translated path.
        if ((mPivotX == 0.0f) && (mPivotY == 0.0f) && (mPivotZ == 0.0f)) {
            // rotateM post-multiplies, so a transformed vector is rotated about Z first, then Y,
            // then X.
            Matrix.rotateM(t.getMatrix(), 0, degreeX, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(t.getMatrix(), 0, degreeY, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(t.getMatrix(), 0, degreeZ, 0.0f, 0.0f, 1.0f);
        } else {
            // Translating to the pivot, rotating and translating back rotates about the pivot. The
            // pivot is multiplied by getScaleFactor() in both translations so they cancel at the
            // pivot.
            Matrix.translateM(t.getMatrix(), 0, mPivotX * scale, mPivotY * scale, mPivotZ * scale);
            Matrix.rotateM(t.getMatrix(), 0, degreeX, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(t.getMatrix(), 0, degreeY, 0.0f, 1.0f, 0.0f);
            Matrix.rotateM(t.getMatrix(), 0, degreeZ, 0.0f, 0.0f, 1.0f);
            Matrix.translateM(t.getMatrix(), 0, -scale * mPivotX, -scale * mPivotY, -scale * mPivotZ);
        }
    }

    @Override
    public void
            initialize(int width, int height, int depth, int parentWidth, int parentHeight, int parentDepth) {
        super.initialize(width, height, depth, parentWidth, parentHeight, parentDepth);
        // Pivots resolved here replace those set by the constructors or set, on all three axes.
        mPivotX = resolveSize(mPivotXType, mPivotXValue, width, parentWidth);
        mPivotY = resolveSize(mPivotYType, mPivotYValue, height, parentHeight);
        mPivotZ = resolveSize(mPivotZType, mPivotZValue, depth, parentDepth);
    }
}
