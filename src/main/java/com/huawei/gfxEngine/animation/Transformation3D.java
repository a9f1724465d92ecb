/*
 * Keeps a 4x4 matrix in OpenGL column-major layout together with an alpha, and combines such
 * transforms. clear() allocates the arrays on its first call and afterwards only resets them to
 * identity, alpha 1 and TYPE_BOTH. compose() sets the matrix to current × other and postCompose()
 * to other × current, and both multiply the alphas.
 */
package com.huawei.gfxEngine.animation;

import android.opengl.Matrix;
import androidx.annotation.FloatRange;

public class Transformation3D {

    public static final int TYPE_IDENTITY = 0x0;
    public static final int TYPE_ALPHA = 0x1;
    public static final int TYPE_MATRIX = 0x2;
    /**
     * Bit flags: TYPE_BOTH is the two bits ORed, 0x3.
     */
    public static final int TYPE_BOTH = TYPE_ALPHA | TYPE_MATRIX;

    protected float[] mMatrix;
    protected float mAlpha;
    protected int mTransformationType;
    /**
     * Scratch copy of mMatrix, used as a multiplication input by compose and postCompose.
     */
    protected float[] mTmp;

    public Transformation3D(){
        clear();
    }

    public void clear() {
        if (null == mMatrix) {
            mMatrix = new float[16];
            mTmp = new float[16];
        }
        Matrix.setIdentityM(mMatrix, 0);
        mAlpha = 1.0f;
        mTransformationType = TYPE_BOTH;
    }

    public int getTransformationType() {
        return mTransformationType;
    }

    public void setTransformationType(int transformation3DType) {
        mTransformationType = transformation3DType;
    }

    public void set(Transformation3D t) {
        mAlpha = t.getAlpha();
        System.arraycopy(t.getMatrix(), 0, mMatrix, 0, 16);
        mTransformationType = t.getTransformationType();
    }

    public void compose(Transformation3D t) {
        mAlpha *= t.getAlpha();
        // Matrix.multiplyMM must not write into one of its own inputs, so the current matrix is
        // copied to mTmp first.
        System.arraycopy(mMatrix, 0, mTmp, 0, 16);
        Matrix.multiplyMM(mMatrix, 0, mTmp, 0, t.getMatrix(), 0);
    }

    public void postCompose(Transformation3D t) {
        mAlpha *= t.getAlpha();
        System.arraycopy(mMatrix, 0, mTmp, 0, 16);
        Matrix.multiplyMM(mMatrix, 0, t.getMatrix(), 0, mTmp, 0);
    }

    public float[] getMatrix() {
        return mMatrix;
    }

    public void setAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        mAlpha = alpha;
    }

    public float getAlpha() {
        return mAlpha;
    }

    @Override
    public String toString() {
        return "Transformation3D";
    }

}
