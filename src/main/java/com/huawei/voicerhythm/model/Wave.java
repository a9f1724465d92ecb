/*
 * Builds and draws a horizontal band as an OpenGL triangle strip whose vertices carry a per-column
 * vertical offset summed from pulse generators. The band spans GRID_NUM + 1 columns between left
 * and right, with one top and one bottom vertex per column, each packed as six floats (position,
 * texture coordinate, offset) in mVertices. Calls must follow this order: initGLBuffer creates the
 * VAO and VBO, loadDataToBuffer allocates and describes the buffer, and later update calls only
 * overwrite its contents with recomputed vertices. draw issues POINT_NUM vertices from the bound
 * VAO, so the buffer must already be loaded.
 */
package com.huawei.voicerhythm.model;

import android.animation.TimeInterpolator;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.huawei.gfxEngine.Properties;
import com.huawei.gfxEngine.Utils;
import com.huawei.gfxEngine.algorithm.WaveAutoGenerator;
import com.huawei.gfxEngine.model.Object3D;

import java.util.ArrayList;

public class Wave extends Object3D {
    public static final int GRID_NUM = Properties.getInt("gridNum", 360);
    // left to right * 2
    public static final int POINT_NUM = (GRID_NUM + 1) * 2;
    /**
     * Floats per vertex: x, y, z, u, v and the y-change; the attribute stride in loadDataToBuffer
     * is this count times four bytes.
     */
    public static final int VERTICE_SIZE = 6;
    /**
     * Fraction of the width at each end where amplifier mode forces the offset to zero.
     */
    private static final float AMP_START_OFFSET = 0.05f;
    // buffer of left and right x, y, z, u, v, y-change
    private float[] mVertices;
    private ArrayList<WaveAutoGenerator> mPulseGeneratorList = new ArrayList<>();
    /**
     * Shapes the offset envelope across the band when mUseAmplifier is set; 0.45 is the phase
     * point handed to the curve below.
     */
    private TimeInterpolator mAmpScaleInterpolator = new AmplifierInterpolation(0.45f);
    private boolean mGlowInside;
    private boolean mUseAmplifier;

    public Wave(String name) {
        super(name);
    }

    public Wave(String name, int l, int t, int r, int b) {
        super(name, l, t, r, b);
        // Only this constructor allocates the vertex array, sized for two vertices per column.
        mVertices = new float[POINT_NUM * VERTICE_SIZE];
    }

    public void set(int l, int t, int r, int b) {
        setLeft(l);
        setTop(t);
        setRight(r);
        setBottom(b);
    }

    public void setGlowInside(boolean inside) {
        mGlowInside = inside;
    }

    public void setUseAmplifier(boolean useAmp) {
        mUseAmplifier = useAmp;
    }

    public boolean isGlowInside() {
        return mGlowInside;
    }

    public void addPulseGenerator(WaveAutoGenerator generator) {
        mPulseGeneratorList.add(generator);
    }

    public void removePulseGenerator(WaveAutoGenerator generator) {
        mPulseGeneratorList.remove(generator);
    }

    /**
     * Sums, over every generator, the y of the wave point at index (int)(baseSize * x); with
     * baseSize 100 and x 0.5 that is point 50. Null generators, null point lists and indexes
     * outside the list are skipped, so with no generators the result is 0.
     */
    private float getChange(float x, float weight) {
        float change = 0;

        int size = mPulseGeneratorList.size();
        for (int idx = 0; idx < size; ++idx) {
            WaveAutoGenerator generator = mPulseGeneratorList.get(idx);
            if (generator == null) {
                continue;
            }

            ArrayList<PointF> waveList = generator.getWavePointList();
            int waveBaseSize = generator.getBaseSize();

            if (waveList == null) {
                continue;
            }

            int waveSize = waveList.size();

            int index = (int) (waveBaseSize * x);
            // getting out of index will make nothing.
            if (index < 0 || index >= waveSize) {
                continue;
            }

            change += waveList.get(index).y * weight * 1.0f;
        }

        return change;
    }

    public void initGLBuffer() {
        GLES30.glGenVertexArrays(1, VAO, 0);
        GLES20.glGenBuffers(1, VBO, 0);
    }

    @Override
    public void loadDataToBuffer() {
        updateVertices();

        // bind to a new vao
        GLES30.glBindVertexArray(VAO[0]);
        // load data in buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VBO[0]);
        // Allocates the whole buffer here; loadSubDataToBuffer later writes into this allocation
        // and relies on its size staying mVertices.length floats.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertices.length * Float.SIZE / Byte.SIZE,
                Utils.getFloatBuffer(mVertices), GLES20.GL_STATIC_DRAW);

        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false,
                (3 + 2 + 1) * Float.SIZE / Byte.SIZE, 0);
        GLES20.glEnableVertexAttribArray(0);

        // Texture coordinates start after the three position floats, at byte offset 12.
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false,
                (3 + 2 + 1) * Float.SIZE / Byte.SIZE, 3 * Float.SIZE / Byte.SIZE);
        GLES20.glEnableVertexAttribArray(1);

        // amplifier y-change
        GLES20.glVertexAttribPointer(2, 1, GLES20.GL_FLOAT, false,
                (3 + 2 + 1) * Float.SIZE / Byte.SIZE, (3 + 2) * Float.SIZE / Byte.SIZE);
        GLES20.glEnableVertexAttribArray(2);

        // unbind
        GLES30.glBindVertexArray(0);
    }

    /**
     * Rewrites the existing buffer in place without re-specifying attributes, because the VAO
     * already recorded them in loadDataToBuffer.
     */
    private void loadSubDataToBuffer() {
        GLES30.glBindVertexArray(VAO[0]);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VBO[0]);

        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, mVertices.length * Float.SIZE / Byte.SIZE,
                Utils.getFloatBuffer(mVertices));

        // unbind
        GLES30.glBindVertexArray(0);
    }

    @Override
    public void draw(float[] vpMatrix) {
        if (!mProgram.usable()) {
            throw new RuntimeException("Program is un-usable");
        }

        // Near-transparent bands (alpha at or below 0.01) are skipped entirely.
        if (Float.compare(getFinalAlpha(), 0.01f) <= 0) {
            return;
        }

        // opengl states setting;
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(mSrcBlendMode, mDstBlendMode);
        // bind program
        mProgram.use();

        // bind texture
        if (mTexture != null) {
            mTexture.bind();
        }

        // set matrices
        mProgram.setMatrix(vpMatrix, getMatrix());

        // set alpha value
        if (mAlphaLoc != -1) {
            GLES20.glUniform1f(mAlphaLoc, getFinalAlpha());
        }

        // bind to vao
        GLES30.glBindVertexArray(VAO[0]);
        // draw use gl_triangle_strip
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, POINT_NUM);
        // unbind
        GLES30.glBindVertexArray(0);
    }

    private void updateVertices() {
        float startX = mLeft;
        float startY = mTop;
        float startY2 = mBottom;
        float width = (mRight - mLeft);
        float xStride = width / GRID_NUM;
        float yChange;
        float texStride = 1.0f / GRID_NUM;

        for (int idx = 0; idx < POINT_NUM; ++idx) {
            // idx / 2 is the column and idx % 2 picks top (even) or bottom (odd); with GRID_NUM
            // 360, idx 5 is column 2 at left + 2 * width / 360, bottom edge, u = 2 / 360, v = 1.
            float x = startX + xStride * (idx / 2);
            float y = (idx % 2 == 0 ? startY : startY2);
            float u = texStride * (idx / 2);
            float v = (idx % 2 == 0 ? 0.0f : 1.0f);

            // Equals column / GRID_NUM, the vertex's position along the band in the range [0, 1].
            float xRate = (xStride * (idx / 2)) / width;
            if (!mUseAmplifier) {
                yChange = getChange(xRate, 1.0f);
            } else {
                if (xRate < AMP_START_OFFSET || xRate > 1 - AMP_START_OFFSET) {
                    yChange = 0.0f;
                } else {
                    // Remaps [0.05, 0.95] to [0, 1]; for example 0.5 stays 0.5 and 0.05 becomes 0.
                    // The remapped value is used both for the envelope and for sampling the
                    // generators.
                    xRate = (xRate - AMP_START_OFFSET) / (1 - AMP_START_OFFSET * 2);
                    yChange = mAmpScaleInterpolator.getInterpolation(xRate)
                            * getChange(xRate, 1.0f);
                }
            }
            mVertices[VERTICE_SIZE * idx + 0] = x;
            mVertices[VERTICE_SIZE * idx + 1] = y;
            mVertices[VERTICE_SIZE * idx + 2] = 0.0f;
            mVertices[VERTICE_SIZE * idx + 3] = u;
            mVertices[VERTICE_SIZE * idx + 4] = v;

            mVertices[VERTICE_SIZE * idx + 5] = yChange;
        }
    }

    /**
     * Recomputes offsets from the generators' current points and uploads them; loadDataToBuffer
     * must have run first.
     */
    public void update() {
        updateVertices();
        loadSubDataToBuffer();
    }

    private static class AmplifierInterpolation implements Interpolator {
        private TimeInterpolator timeInterpolator = new PathInterpolator(0.35f, 0f, 0.4f, 1f);
        private float phasePoint;

        AmplifierInterpolation(float point) {
            phasePoint = point;
        }

        @Override
        public float getInterpolation(float input) {
            if (input < phasePoint) {
                return timeInterpolator.getInterpolation(input / phasePoint);
            } else if (input > 1 - phasePoint) {
                // normalize to [0, 1]
                input = phasePoint + input - 1;
                // After the shift above, input is the distance past 1 - phasePoint, so 1.0 maps to
                // 0.45, giving curve(0) at the right end, and 0.55 maps to curve(1).
                return timeInterpolator.getInterpolation(1 - input / phasePoint);
            }
            return 1f;
        }
    }
}
