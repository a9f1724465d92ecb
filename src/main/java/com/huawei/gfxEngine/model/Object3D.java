package com.huawei.gfxEngine.model;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.huawei.gfxEngine.Utils;
import com.huawei.gfxEngine.shader.Program;
import com.huawei.gfxEngine.shader.Texture;

/**
 * A textured rectangle (left, top, right, bottom in surface pixels) drawn with its own program,
 * texture, blend mode and vertex buffers. Subclasses replace the vertex data (loadDataToBuffer) and
 * the drawing (draw).
 */
public class Object3D extends Transform3D {
    private static final int QUAD_VERTICE_SIZE = 5; // XYZ + UV

    private static final int QUAD_POINT_NUM = 4;

    protected int mLeft;

    protected int mTop;

    protected int mRight;

    protected int mBottom;

    protected int[] VAO = new int[1];

    protected int[] VBO = new int[1];

    protected Program mProgram;

    protected Texture mTexture;

    /**
     * Location of the "uAlpha" uniform, -1 when the program has none.
     */
    protected int mAlphaLoc = -1;

    protected int mSrcBlendMode = GLES20.GL_SRC_ALPHA;

    protected int mDstBlendMode = GLES20.GL_ONE_MINUS_SRC_ALPHA;

    public Object3D(String name) {
        super(name);
    }

    public Object3D(String name, int left, int top, int right, int bottom) {
        super(name);
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public void setLeft(int left) {
        mLeft = left;
    }

    public void setTop(int top) {
        mTop = top;
    }

    public void setRight(int right) {
        mRight = right;
    }

    public void setBottom(int bottom) {
        mBottom = bottom;
    }

    public int getWidth() {
        return mRight - mLeft;
    }

    public int getHeight() {
        return mBottom - mTop;
    }

    public void setBlendMode(int srcBlendMode, int dstBlendMode) {
        mSrcBlendMode = srcBlendMode;
        mDstBlendMode = dstBlendMode;
    }

    public void setProgram(Program program) {
        mProgram = program;
    }

    public void setTexture(Texture texture) {
        mTexture = texture;
    }

    /**
     * Builds the program, uploads the bitmaps to the texture, looks up "uAlpha", makes the vertex
     * buffers when initGLBuffer has not, and loads the vertex data. Runs on the GL thread with the
     * program set.
     */
    public void init(Bitmap[] bitmaps) {
        mProgram.init();
        if (mTexture != null) {
            mTexture.init(bitmaps);
        }
        mAlphaLoc = GLES20.glGetUniformLocation(mProgram.mHandle, "uAlpha");
        if (VAO[0] == 0) {
            GLES30.glGenVertexArrays(1, VAO, 0);
            GLES20.glGenBuffers(1, VBO, 0);
        }
        loadDataToBuffer();
    }

    /**
     * The rectangle as a triangle strip; texture (0, 0) at (left, top), (1, 1) at (right, bottom).
     */
    public void loadDataToBuffer() {
        float[] vertices = {
            mLeft, mTop, 0.0f, 0.0f, 0.0f,
            mLeft, mBottom, 0.0f, 0.0f, 1.0f,
            mRight, mTop, 0.0f, 1.0f, 0.0f,
            mRight, mBottom, 0.0f, 1.0f, 1.0f
        };
        GLES30.glBindVertexArray(VAO[0]);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, VBO[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.length * Utils.FLOAT_SIZE_BYTES,
            Utils.getFloatBuffer(vertices), GLES20.GL_STATIC_DRAW);
        GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, QUAD_VERTICE_SIZE * Utils.FLOAT_SIZE_BYTES, 0);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, QUAD_VERTICE_SIZE * Utils.FLOAT_SIZE_BYTES,
            3 * Utils.FLOAT_SIZE_BYTES);
        GLES20.glEnableVertexAttribArray(1);
        GLES30.glBindVertexArray(0);
    }

    public void draw(float[] vpMatrix) {
        if (mProgram == null || !mProgram.usable() || Float.compare(getFinalAlpha(), 0.01f) <= 0) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(mSrcBlendMode, mDstBlendMode);
        mProgram.use();
        if (mTexture != null) {
            mTexture.bind();
        }
        mProgram.setMatrix(vpMatrix, getMatrix());
        if (mAlphaLoc != -1) {
            GLES20.glUniform1f(mAlphaLoc, getFinalAlpha());
        }
        GLES30.glBindVertexArray(VAO[0]);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, QUAD_POINT_NUM);
        GLES30.glBindVertexArray(0);
    }
}
