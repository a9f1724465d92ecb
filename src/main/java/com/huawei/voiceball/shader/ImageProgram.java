/*
 * Uploads the matrix, alpha and a single texture for a plain textured shader. The constructor
 * resolves locations on the built program, and the getters expose attribute slots for the caller's
 * vertex data. Call use() before setUniform, since uniforms go to the current program.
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

import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;

/**
 * Voice ball shader for a single textured image.
 */
public class ImageProgram extends Program {
    public int positionLocation;

    public int matrixLocation;

    public int textureUnitLocation;

    public int textureCoordLocation;

    public ImageProgram(Context context, int vertexShaderResId, int fragmentShaderResId,
            GlCache programCache) {
        super(context, vertexShaderResId, fragmentShaderResId, programCache);
        positionLocation = glGetAttribLocation(getHandle(), "a_Position");
        matrixLocation = glGetUniformLocation(getHandle(), "u_Matrix");
        alphaLocation = glGetUniformLocation(getHandle(), "alpha");
        textureCoordLocation = glGetAttribLocation(getHandle(), "a_TextureCoordinates");
        textureUnitLocation = glGetUniformLocation(getHandle(), "u_TextureUnit");
    }

    public int getTextureCoordLocation() {
        return textureCoordLocation;
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    /**
     * Returns without touching GL state when the matrix is null. textureId is not checked, and 0
     * binds the default texture.
     */
    public void setUniform(float[] modelViewPMatrix, int textureId, float alpha) {
        if (modelViewPMatrix == null) {
            Logger.warn("IdleCircleProgram", "setUniform null");
            return;
        }
        glUniformMatrix4fv(matrixLocation, 1, false, modelViewPMatrix, 0);
        // The sampler uniform is set to 0 to match the texture unit activated here.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(textureUnitLocation, 0);
        // alphaLocation is inherited from Program and was looked up under the name alpha in the
        // constructor.
        glUniform1f(alphaLocation, alpha);
    }
}
