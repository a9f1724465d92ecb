/*
 * Feeds a textured idle shader. The constructor resolves attribute and uniform locations on the
 * built program, records a start time and loads one drawable as its texture. setUniform then
 * uploads the per-frame values, taking time from construction shifted by timeOffset. rotateFlag
 * and timeOffset keep their values across frames once set. Call use() before setUniform, since
 * glUniform calls act on the current program.
 */
package com.huawei.voiceball.shader;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;
import static android.opengl.GLES20.glUniform1f;
import static android.opengl.GLES20.glUniform1i;
import static android.opengl.GLES20.glUniformMatrix4fv;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.R;
import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;
import com.huawei.voiceball.util.TextureUtil;

/**
 * Voice ball idle shader.
 */
public class HonorIdleProgram extends Program {
    public int positionLocation;

    public int matrixLocation;

    public int textureUnitLocation;

    public int textureCoordLocation;

    public int screenSizeLocation;

    public int timeLocation;

    /**
     * Whole seconds added to the elapsed time before upload; 0 until setTimeOffset is called.
     */
    public int timeOffset;

    /**
     * System.nanoTime() at construction, the zero point for u_Time.
     */
    public long startTime;

    public int scaleLocation;

    /**
     * Sent to u_Rotate as 1 or 0 through glUniform1f.
     */
    public float rotateFlag = 0;

    public int rotateLocation;

    /**
     * Stays 0 when the loader returns null or an empty array, and binding 0 selects the default
     * texture.
     */
    public int textureId;

    public HonorIdleProgram(Context context, int vertexResId, int fragmentResId, GlCache shaderProgramCache) {
        super(context, vertexResId, fragmentResId, shaderProgramCache);
        positionLocation = glGetAttribLocation(getHandle(), "a_Position");
        matrixLocation = glGetUniformLocation(getHandle(), "u_Matrix");
        alphaLocation = glGetUniformLocation(getHandle(), "u_Alpha");
        textureCoordLocation = glGetAttribLocation(getHandle(), "a_TextureCoordinates");
        screenSizeLocation = glGetUniformLocation(getHandle(), "u_ScreenSize");
        textureUnitLocation = glGetUniformLocation(getHandle(), "u_TextureUnit");
        timeLocation = glGetUniformLocation(getHandle(), "u_Time");
        scaleLocation = glGetUniformLocation(getHandle(), "u_Scale");
        rotateLocation = glGetUniformLocation(getHandle(), "u_Rotate");
        startTime = System.nanoTime();
        int[] textureIds = TextureUtil.loadIdleTextures(context, new int[]{R.drawable.honor_idle});
        if (textureIds != null && textureIds.length > 0) {
            textureId = textureIds[0];
        }
    }

    public int getTextureCoordLocation() {
        return textureCoordLocation;
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public void setTimeOffset(int offset) {
        timeOffset = offset;
    }

    public void setRotate(boolean rotate) {
        if (rotate) {
            rotateFlag = 1;
        } else {
            rotateFlag = 0;
        }
    }

    public void setUniform(float[] modelViewPMatrix, VertexArray screenSizeArray, float alpha, float scale) {
        if (modelViewPMatrix == null) {
            Logger.warn("IdleCircleProgram", "setUniform null");
            return;
        }
        // Elapsed seconds: 2.5e9 ns since construction gives 2.5, and with timeOffset 3 the shader
        // gets 5.5.
        float time = (System.nanoTime() - startTime) / 1000000000.0F;
        GLES20.glUniform1f(timeLocation, time + timeOffset);
        // Sends the reciprocal of scale, so 2 gives 0.5. A scale above about 3.2258, or a negative
        // one, yields less than 0.31 and is replaced by 3.2258065, which is 1/0.31. Scale 0 yields
        // infinity and passes through unchanged.
        float localScale = 1.F / scale;
        if (localScale < 0.31f) {
            localScale = 3.2258065f;
        }
        glUniform1f(scaleLocation, localScale);
        GLES20.glUniform1f(rotateLocation, rotateFlag);
        glUniformMatrix4fv(matrixLocation, 1, false, modelViewPMatrix, 0);
        // Binds the texture to unit 0 and points the sampler at that unit.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(textureUnitLocation, 0);
        glUniform1f(alphaLocation, alpha);

        // Without screen size data the uniform keeps its previous value.
        if (screenSizeArray != null) {
            GLES20.glUniform2fv(screenSizeLocation, 1, screenSizeArray.getBuffer());
        }
    }
}
