/*
 * Builds a horizontal strip mesh between the left and right bounds and draws it with OpenGL ES:
 * 361 columns, each with a top and a bottom vertex, drawn as a triangle strip. Each vertex carries
 * a position, a texture coordinate and an amplitude taken from the attached pulse generator's wave
 * points, and the amplitude is zero in Circle mode. initGLBuffer must create the VAO and VBO
 * before loadDataToBuffer allocates the buffer and records the attribute layout. After that, draw
 * rebuilds the vertices every frame, overwrites the buffer in place, and sets the radius, center
 * and strip-size uniforms that init looked up.
 */
package com.huawei.voicerhythm.model;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.huawei.gfxEngine.Utils;
import com.huawei.gfxEngine.algorithm.WaveAutoGenerator;
import com.huawei.gfxEngine.model.Object3D;

import java.util.ArrayList;

/**
 * 曲线类
 */
public class Curve extends Object3D {

    /**
     * Floats per vertex; the stride passed to glVertexAttribPointer is this times 4 bytes, which
     * is 24, and the attribute offsets 0, 12 and 20 depend on this layout.
     */
    public static final int VERTICE_SIZE = 6; // XYZ + UV + amp

    /**
     * Number of horizontal segments and also the highest pulse index read, so a generator needs
     * 361 points to give every column an amplitude.
     */
    public static final int GRID_NUM = 360;

    /**
     * One top and one bottom vertex per column boundary: 361 boundaries give 722 vertices, which
     * is the count passed to glDrawArrays.
     */
    public static final int POINT_NUM = (GRID_NUM + 1) * 2; // 722

    /**
     * 绘图模式
     */
    public enum Mode {
        /**
         * <b>圆环</b>
         */
        Circle,
        /**
         * <b>波浪</b>
         */
        Rhythm
    }

    // 绘图模式
    private Mode mMode;

    // 内半径
    private float mInnerR;

    // 外半径
    private float mOuterR;

    // 中心位置 x
    private int mCenterX;

    // 中心位置 y
    private int mCenterY;

    // 是否内发光
    private boolean mGlowInside;

    // 独立的顶点数组
    private float[] mVertices;

    // 脉冲发生器
    private WaveAutoGenerator mPulseGenerator;

    // uniform变量 at OpenGL ES
    private int mRadiusLoc = -1, mCenterLoc = -1, mStripSizeLoc = -1;

    /**
     * @param centerX      中心位置 x
     * @param centerY      中心位置 y
     * @param innerR       内半径
     * @param outerR       外半径
     */
    public Curve(String name, int left, int top, int right, int bottom, int centerX, int centerY, float innerR, float outerR) {
        super(name, left, top, right, bottom);

        mMode = Mode.Circle;
        // Allocated once at a fixed size; glBufferSubData in draw relies on the length staying
        // equal to what loadDataToBuffer allocated, 722 * 6 * 4 = 17328 bytes.
        mVertices = new float[POINT_NUM * VERTICE_SIZE];

        mCenterX = centerX;
        mCenterY = centerY;
        mInnerR = innerR;
        mOuterR = outerR;
    }

    /**
     * 设置边界
     */
    public void set(int left, int top, int right, int bottom) {
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setCenter(int x, int y) {
        mCenterX = x;
        mCenterY = y;
    }

    public void setCircleRadius(float innerR, float outerR) {
        mInnerR = innerR;
        mOuterR = outerR;
    }

    public void setGlowInside(boolean glowInside) {
        mGlowInside = glowInside;
    }

    public boolean isGlowInside() {
        return mGlowInside;
    }

    public void setPulseGenerator(WaveAutoGenerator generator) {
        mPulseGenerator = generator;
    }

    /**
     * Returns offset times the y of pulse point current, or 0 in Circle mode, when no generator is
     * set, when the list is null or when the index is past its end, so a short list leaves the
     * right-hand columns flat.
     */
    private float getChange(int current, float offset) {
        float change = 0.0f;

        if (mMode != Mode.Circle && mPulseGenerator != null) {
            ArrayList<PointF> pulse = mPulseGenerator.getWavePointList();
            if (pulse != null && pulse.size() > current) {
                change += offset * pulse.get(current).y * 1.0f;
            }
        }

        return change;
    }

    @Override
    public void loadDataToBuffer() {
        // Fills mVertices first so the initial allocation holds real data; VAO[0] and VBO[0] must
        // already exist from initGLBuffer.
        updateVertices();

        // 绑定VAO
        GLES30.glBindVertexArray(VAO[0]);

        // 绑定VBO到GL_ARRAY_BUFFER, 然后COPY顶点数组到Buffer中
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VBO[0]);
        // Allocates the buffer at full size; later frames only overwrite it with glBufferSubData,
        // which cannot grow it.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertices.length * 4, Utils.getFloatBuffer(mVertices), GLES20.GL_STATIC_DRAW);

        // 设置顶点属性指针
        // Position (1*3 + 1*2 + 1*1)*4
        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, VERTICE_SIZE * 4, 0);
        GLES20.glEnableVertexAttribArray(0);
        // TexCoord
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, VERTICE_SIZE * 4, 3 * 4);
        GLES20.glEnableVertexAttribArray(1);
        // Amplitude
        GLES20.glVertexAttribPointer(2, 1, GLES20.GL_FLOAT, false, VERTICE_SIZE * 4, 5 * 4);
        GLES20.glEnableVertexAttribArray(2);

        // 解除绑定 VAO
        GLES30.glBindVertexArray(0);
    }

    /**
     * Overwrites the whole buffer from offset 0 without reallocating; the attribute pointers
     * recorded in the VAO stay valid, so they are not set again.
     */
    private void loadSubDataToBuffer() {
        // 绑定需要更新的 VAO, VBO
        GLES30.glBindVertexArray(VAO[0]);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VBO[0]);

        // 更新Buffer中的顶点数组数据 (不用设置VAO)
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, mVertices.length * 4, Utils.getFloatBuffer(mVertices));

        // 解除绑定 VAO
        GLES30.glBindVertexArray(0);
    }

    private void updateVertices() {
        float positionX, positionY;
        // poffset is the x step per column; for example, a strip 720 wide gives 2 units per
        // column, so column 180 sits at mLeft + 360.
        float width = mRight - mLeft, gridPercent = 1.0f / (float) GRID_NUM, poffset = width / (float) GRID_NUM;
        float texX, texY;

        for (int i = 0; i < POINT_NUM; i++) {
            // Consecutive vertices share a column, even ones on top and odd ones on the bottom,
            // which is the zig-zag order GL_TRIANGLE_STRIP needs.
            int current = i / 2;

            // 校准修改位置, 使之满足曲线分布
            positionX = mLeft + current * poffset;
            positionY = i % 2 == 0 ? mTop : mBottom;

            // 纹理坐标
            texX = current * gridPercent;
            texY = i % 2 == 0 ? 0.0f : 1.0f;

            // 将网格位置映射到脉冲点下标 (0 ~ 360)
            int index = (int) (current * poffset / width * GRID_NUM);
            float offset = getChange(index, 1.0f);

            mVertices[i * VERTICE_SIZE + 0] = positionX;
            mVertices[i * VERTICE_SIZE + 1] = positionY;
            mVertices[i * VERTICE_SIZE + 2] = 0.0f;

            mVertices[i * VERTICE_SIZE + 3] = texX;
            mVertices[i * VERTICE_SIZE + 4] = texY;
            // The amplitude goes to attribute 2 as is; positions are not displaced here.
            mVertices[i * VERTICE_SIZE + 5] = offset;
        }
    }

    /**
     * Needs a current GL context and must run before loadDataToBuffer or draw, since both bind
     * VAO[0] and VBO[0].
     */
    public void initGLBuffer() {
        // 生成VAO, VBO对象
        GLES30.glGenVertexArrays(1, VAO, 0);
        GLES20.glGenBuffers(1, VBO, 0);
    }

    @Override
    public void draw(float[] matrix) {
        if (!mProgram.usable()) {
            throw new RuntimeException("Program is un-usable");
        }

        // An object whose final alpha is at or below 0.01 skips the vertex rebuild, the upload and
        // the draw entirely.
        if (Float.compare(getFinalAlpha(), .01f) > 0) {
            // 更新顶点数据
            updateVertices();
            loadSubDataToBuffer();

            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(mSrcBlendMode, mDstBlendMode);

            // 设置使用的Program
            mProgram.use();

            // 设置图像
            if (mTexture != null) {
                mTexture.bind();
            }

            // 设置变换矩阵
            mProgram.setMatrix(matrix, getMatrix());

            // 设置透明度
            if (mAlphaLoc != -1) {
                GLES20.glUniform1f(mAlphaLoc, getFinalAlpha());
            }

            // Each uniform is set only when its location is not -1; it stays -1 if init has not
            // run or the shader has no uniform of that name.
            if (mRadiusLoc != -1) {
                GLES20.glUniform2f(mRadiusLoc, mInnerR, mOuterR);
            }

            if (mCenterLoc != -1) {
                GLES20.glUniform2f(mCenterLoc, mCenterX, mCenterY);
            }

            if (mStripSizeLoc != -1) {
                GLES20.glUniform2f(mStripSizeLoc, getWidth(), getHeight());
            }

            // 绘制
            GLES30.glBindVertexArray(VAO[0]);
            // All 722 vertices go out as one strip, which makes 720 triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, POINT_NUM);
            GLES30.glBindVertexArray(0);
        }
    }

    @Override
    public void init(Bitmap[] bitmaps) {
        super.init(bitmaps);

        // mProgram must be set before init; a name the shader lacks returns -1, which draw treats
        // as a skip.
        mRadiusLoc = GLES20.glGetUniformLocation(mProgram.mHandle, "radius");
        mCenterLoc = GLES20.glGetUniformLocation(mProgram.mHandle, "center");
        mStripSizeLoc = GLES20.glGetUniformLocation(mProgram.mHandle, "stripSize");
    }
}
