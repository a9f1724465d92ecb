/*
 * Binds two textures and shared uniforms for a shader that combines a computed texture with a
 * mask. The constructor resolves locations, including a separate texture-coordinate attribute for
 * the mask. setUniform uploads the matrix and alpha, then wires the calculation texture to unit 0
 * and the mask to unit 1. Callers bind vertex data through the three attribute getters and make
 * the program current with use() first.
 */
package com.huawei.voiceball.shader;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE1;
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
 * Voice ball shader with a mask texture.
 */
public class ListeningMaskProgram extends Program {
    public int positionLocation;

    public int matrixLocation;

    public int textureUnitLocation;

    public int textureCoordLocation;

    /**
     * Separate attribute slot for mask coordinates, returned by getMaskTextureCoordLocation.
     */
    public int maskTextureCoordLocation;

    public int maskTextureUnitLocation;

    public ListeningMaskProgram(Context context, int vertexShaderId, int fragmentShaderId,
            GlCache programCache) {
        super(context, vertexShaderId, fragmentShaderId, programCache);
        positionLocation = glGetAttribLocation(getHandle(), "a_Position");
        matrixLocation = glGetUniformLocation(getHandle(), "u_Matrix");
        alphaLocation = glGetUniformLocation(getHandle(), "alpha");
        textureCoordLocation = glGetAttribLocation(getHandle(), "a_TextureCoordinates");
        maskTextureCoordLocation = glGetAttribLocation(getHandle(), "a_Mask_TextureCoordinates");
        textureUnitLocation = glGetUniformLocation(getHandle(), "u_TextureUnit");
        maskTextureUnitLocation = glGetUniformLocation(getHandle(), "u_Mask_TextureUnit");
    }

    public int getTextureCoordLocation() {
        return textureCoordLocation;
    }

    public int getMaskTextureCoordLocation() {
        return maskTextureCoordLocation;
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    /**
     * Returns without setting anything when the matrix is null; the texture ids are not checked.
     */
    public void setUniform(float[] modelViewPMatrix, int calculationTextureId, int maskTextureId, float alpha) {
        if (modelViewPMatrix == null) {
            Logger.warn("ListeningMaskProgram", "setUniform null");
            return;
        }
        float[] scaleMatrix = modelViewPMatrix.clone();
        glUniformMatrix4fv(matrixLocation, 1, false, scaleMatrix, 0);
        glUniform1f(alphaLocation, alpha);

        // Each texture is bound while its unit is active, and each sampler uniform receives that
        // unit's index. Unit 1 remains active afterwards, so later binds that assume unit 0 must
        // activate it again.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, calculationTextureId);
        glUniform1i(textureUnitLocation, 0);
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, maskTextureId);
        glUniform1i(maskTextureUnitLocation, 1);
    }
}
