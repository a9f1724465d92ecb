/*
 * Owns one GL vertex buffer holding a textured quad of five floats per vertex (x, y, z, u, v),
 * uploaded once in the constructor. Attribute locations come from setAttributes or bindProgram and
 * must be set before draw, which renders the first four vertices as a triangle fan with blending
 * on and depth writes off.
 */
package com.huawei.voiceball.model;

import android.opengl.GLES20;

import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.shader.ImageProgram;
import com.huawei.voiceball.util.Logger;

/**
 * Image model
 */
public class ImageModel {
    /**
     * Full-screen quad at z = 0, used by the no-argument constructor.
     */
    public static final float[] DEFAULT_COORDINATES = new float[]{
            -1f, 1f, 0f, 0f, 0f,
            1f, 1f, 0f, 1f, 0f,
            1f, -1f, 0f, 1f, 1f,
            -1f, -1f, 0f, 0f, 1f
    };

    public int positionAttrib;
    public int texCoordAttrib;

    /**
     * draw binds the first entry of this array, so assigning another array redirects drawing to
     * that buffer.
     */
    public int[] vertexBuffer = new int[1];

    /**
     * Constructor of image model
     *
     * @param data the model matrix
     */
    public ImageModel(float[] data) {
        Logger.debug("ImageModel", "ImageModel");

        GLES20.glGenBuffers(1, vertexBuffer, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer[0]);
        VertexArray verticesData = new VertexArray(data);
        // Size in bytes is the float count times four; the data needs at least four five-float
        // vertices for draw.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, verticesData.getBuffer().capacity() * 4,
                verticesData.getBuffer(), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Set the property of coordinates
     *
     * @param positionAttrib is Image vertex coordinates
     * @param texCoordAttrib is the coordinates of image texture
     */
    public void setAttributes(int positionAttrib, int texCoordAttrib) {
        this.positionAttrib = positionAttrib;
        this.texCoordAttrib = texCoordAttrib;
    }

    /**
     * Set the property of coordinates
     *
     * @param program is Shader program object
     */
    public void bindProgram(ImageProgram program) {
        // A null program is ignored and the earlier locations stay.
        if (program == null) {
            return;
        }

        positionAttrib = program.getPositionLocation();
        texCoordAttrib = program.getTextureCoordLocation();
    }

    /**
     * Draw shader
     */
    public void draw() {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDepthMask(false);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer[0]);
        // Stride 20 bytes is five floats per vertex; texture coordinates start 12 bytes in, after
        // x, y, z.
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, 12);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public ImageModel() {
        this(DEFAULT_COORDINATES);
        Logger.debug("ImageModel", "DEFAULT_COORDINATES");
    }
}
