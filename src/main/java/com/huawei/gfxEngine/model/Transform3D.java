package com.huawei.gfxEngine.model;

import android.opengl.Matrix;

/**
 * A named node with a 2D transform in surface pixels: scale about a pivot point, and an alpha.
 */
public class Transform3D {
    protected String mName;

    protected float mPivotX;

    protected float mPivotY;

    protected float mScaleX = 1.0f;

    protected float mScaleY = 1.0f;

    protected float mAlpha = 1.0f;

    private final float[] mMatrix = new float[16];

    public Transform3D(String name) {
        mName = name;
    }

    public void setPiovtX(float pivotX) {
        mPivotX = pivotX;
    }

    public void setPiovtY(float pivotY) {
        mPivotY = pivotY;
    }

    public void setScaleX(float scaleX) {
        mScaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    /**
     * The alpha to draw with, clamped to [0, 1].
     */
    public float getFinalAlpha() {
        return Math.max(0.0f, Math.min(1.0f, mAlpha));
    }

    /**
     * The model matrix: scale by (scaleX, scaleY) about the pivot. The array is reused by later calls.
     */
    public float[] getMatrix() {
        Matrix.setIdentityM(mMatrix, 0);
        Matrix.translateM(mMatrix, 0, mPivotX, mPivotY, 0.0f);
        Matrix.scaleM(mMatrix, 0, mScaleX, mScaleY, 1.0f);
        Matrix.translateM(mMatrix, 0, -mPivotX, -mPivotY, 0.0f);
        return mMatrix;
    }
}
