/*
 * Draws one idle-ball layer as a textured quad that feeds a shader two coordinate sets. For blue,
 * purple or yellow the constructor uploads the color quad to one buffer and a texture window from
 * buildCoordinates to a second; setAttributes must store the program's attribute locations before
 * draw binds both buffers and renders the quad with GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending.
 */
package com.huawei.voiceball.model;

import android.opengl.GLES20;

import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.shader.IdleCircleProgram;
import com.huawei.voiceball.util.Logger;
import com.huawei.voiceball.util.ShaderUtil;

/**
 * Global idle ball model
 */

public class IdleCircle {
    /**
     * Full-screen quads in x, y, z, u, v form differing only in z: blue -0.000001, purple 0,
     * yellow 0.000001.
     */
    public static float[] BLUE_COORDINATES = new float[] {
            -1f, 1f, -0.000001f, 0f, 0f,
            1f, 1f, -0.000001f, 1f, 0f,
            1f, -1f, -0.000001f, 1f, 1f,
            -1f, -1f, -0.000001f, 0f, 1f
    };
    public static float[] PURPLE_COORDINATES = new float[] {
            -1f, 1f, 0f, 0f, 0f,
            1f, 1f, 0f, 1f, 0f,
            1f, -1f, 0f, 1f, 1f,
            -1f, -1f, 0f, 0f, 1f
    };
    public static float[] YELLOW_COORDINATES = new float[] {
            -1f, 1f, 0.000001f, 0f, 0f,
            1f, 1f, 0.000001f, 1f, 0f,
            1f, -1f, 0.000001f, 1f, 1f,
            -1f, -1f, 0.000001f, 0f, 1f
    };
    public int positionAttrib;
    public int texCoordAttrib;
    public int centerAttrib;
    /**
     * buffers[0] holds the color quad and buffers[1] the buildCoordinates output; both stay 0 when
     * no case below matches.
     */
    public int[] buffers = new int[2];

    /**
     * Constructor of global idle ball model
     *
     * @param targetColor is the color of ball
     */
    public IdleCircle(ShaderUtil.BallColor targetColor) {
        float[] vertexData = null;
        float[] texCoorData = null;
        VertexArray vertexArray = null;
        VertexArray texCoorArray = null;

        Logger.debug("IdleCircle", "IdleCircle");

        // Any color other than BLUE, PURPLE or YELLOW leaves both data arrays null, so no buffers
        // are generated.
        switch (targetColor) {
            case BLUE:
                vertexData = BLUE_COORDINATES;
                // An inset of 0.1 narrows the texture window to 0.1..0.9, while yellow's 0 keeps
                // the full 0..1 range.
                texCoorData = buildCoordinates(0.1f, 0.1f, 0.000002f);
                break;
            case PURPLE:
                vertexData = PURPLE_COORDINATES;
                texCoorData = buildCoordinates(0.1f, 0.1f, 0.000003f);
                break;
            case YELLOW:
                vertexData = YELLOW_COORDINATES;
                texCoorData = buildCoordinates(0f, 0f, 0.000004f);
                break;
            default:
            break;
        }

        if (vertexData != null && texCoorData != null) {
            vertexArray = new VertexArray(vertexData);
            texCoorArray = new VertexArray(texCoorData);

            // Byte size is the float count times four: four vertices of five floats give 80 bytes
            // per buffer.
            GLES20.glGenBuffers(2, buffers, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexArray.getBuffer().capacity() * 4,
                    vertexArray.getBuffer(), GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoorArray.getBuffer().capacity() * 4,
                    texCoorArray.getBuffer(), GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    /**
     * Set the property of coordinates
     *
     * @param program is Binding vertex attributes program
     */
    public void setAttributes(IdleCircleProgram program) {
        // A null program leaves the earlier locations in place.
        if (program == null) {
            return;
        }

        positionAttrib = program.getPositionLocation();
        texCoordAttrib = program.getTextureCoordLocation();
        centerAttrib = program.getMaskTextureCoordLocation();
    }

    /**
     * Draw shader
     */
    public void draw() {
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source color is added unscaled and the destination scaled by one minus source alpha;
        // afterwards depth writes are back on and blending is left disabled.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDepthMask(false);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, 12);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
        // Only the u, v part of the second buffer is read, with the same 20-byte stride and
        // 12-byte offset, so its x, y, z values have no effect.
        GLES20.glVertexAttribPointer(centerAttrib, 2, GLES20.GL_FLOAT, false, 20, 12);

        GLES20.glEnableVertexAttribArray(positionAttrib);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GLES20.glEnableVertexAttribArray(centerAttrib);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        GLES20.glDisableVertexAttribArray(centerAttrib);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public final float[] buildCoordinates(float x, float y, float z) {
        // Corners get (x, y), (1 - y, y), (1 - y, 1 - x), (x, 1 - x); each call here passes x
        // equal to y, so 0.1 yields the window (0.1, 0.1) to (0.9, 0.9).
        float reverseY = 1 - y;
        float reverseX = 1 - x;
        float[] data = new float[] {
                -1f, 1f, z, x, y,
                1f, 1f, z, reverseY, y,
                1f, -1f, z, reverseY, reverseX,
                -1f, -1f, z, x, reverseX
        };
        return data;
    }
}
