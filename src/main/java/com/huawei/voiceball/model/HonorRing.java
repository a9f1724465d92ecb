package com.huawei.voiceball.model;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.R;
import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.shader.HonorIdleProgram;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;

/**
 * Honor idle ball model
 */
public class HonorRing {
    /**
     * Full quad at z = 1, with rows of x, y, z, u, v.
     */
    public static final float[] RING_COORDINATES = new float[] {
            -1f, 1f, 1f, 0f, 0f,
            1f, 1f, 1f, 1f, 0f,
            1f, -1f, 1f, 1f, 1f,
            -1f, -1f, 1f, 0f, 1f
    };
    public HonorIdleProgram program;
    public int[] vertexBuffer = new int[1];
    public ImageModel imageModel = new ImageModel();
    public VertexArray resolution;

    /**
     * Constructor of Honor idle ball model, Initialization model
     *
     * @param context is Resource description information
     * @param timeOffset is time offset information
     * @param isRotate Whether rotation between the ball and the time
     * @param glcache is the cache of GLES object
     */
    public HonorRing(Context context, int timeOffset, boolean isRotate, GlCache glcache) {
        // init creates the program, so it must run before the time offset and rotation are set.
        init(context, RING_COORDINATES, glcache);
        program.setTimeOffset(timeOffset);
        program.setRotate(isRotate);
    }

    /**
     * Copies the program's attribute locations into imageModel, which does the actual drawing.
     */
    public final void bindAttributes(HonorIdleProgram program) {
        imageModel.setAttributes(program.getPositionLocation(), program.getTextureCoordLocation());
    }

    /**
     * Draw the status of idle
     *
     * @param mvp   is the state combination of model view and projection
     * @param time  is based on GLES runtime second
     * @param scale the scale of ball
     */
    public void draw(float[] mvp, float time, float scale) {
        // setResolution must have been called first, or resolution is null here.
        program.use();
        program.setUniform(mvp, resolution, time, scale);
        imageModel.draw();
    }

    public final void init(Context context, float[] data, GlCache glcache) {
        Logger.debug("HonorRing", "HonorRing");
        GLES20.glGenBuffers(1, vertexBuffer, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer[0]);
        VertexArray verticesData = new VertexArray(data);
        // Size is in bytes: 20 floats times 4 gives 80.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, verticesData.getBuffer().capacity() * 4,
                verticesData.getBuffer(), GLES20.GL_STATIC_DRAW);
        // Unbinds so later array-buffer calls do not write into this buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // imageModel draws from this buffer, not from its own default quad at z = 0.
        imageModel.vertexBuffer = vertexBuffer;
        program = new HonorIdleProgram(context, R.raw.honor_idle_vert, R.raw.honor_idle_frag, glcache);
        bindAttributes(program);
    }

    /**
     * Set the resolution of viewport
     *
     * @param width is the width of viewport
     * @param height the height of viewport
     */
    public void setResolution(int width, int height) {
        // Width and height are wrapped as a two-float array for the shader uniform.
        float[] newSize = new float[]{width, height};
        resolution = new VertexArray(newSize);
    }
}
