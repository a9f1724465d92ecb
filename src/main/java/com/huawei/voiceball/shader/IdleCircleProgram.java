/*
 * Drives a masked idle shader whose time value is a counter advanced on each setUniform call
 * rather than read from a clock. The counter starts at a random point in [0, 0.1), rises on each
 * call and wraps at 0.22. Each wrap draws a fresh random value in [-1, 1), and randomValue stays 1
 * until the first wrap. setUniform also uploads a slightly enlarged matrix, alpha and the screen
 * size from setScreenSize, and binds a base texture to unit 0 and a mask to unit 1. The program
 * must be current via use() first.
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
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.huawei.voiceball.VoiceAnimatorConstant;
import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;

import java.security.SecureRandom;

/**
 * Voice ball idle shader with a mask texture.
 */
public class IdleCircleProgram extends Program {
    public SecureRandom random;

    /**
     * Current counter value. It is uploaded before being advanced, so each call sends the value
     * left by the previous one.
     */
    public float time;
    public float randomValue;

    public int positionLocation;

    public int matrixLocation;

    public int textureUnitLocation;

    public int textureCoordLocation;

    public int maskTextureUnitLocation;

    public int maskTextureCoordLocation;

    public int timeLocation;

    public int screenSizeLocation;

    public int randomLocation;

    /**
     * Null until setScreenSize is called; the screenSize uniform is not uploaded before then.
     */
    public VertexArray screenSize;

    public IdleCircleProgram(Context context, int vertexShaderResId, int fragmentShaderResId,
            GlCache programCache) {
        super(context, vertexShaderResId, fragmentShaderResId, programCache);
        random = new SecureRandom();
        time = random.nextFloat() * 0.1f;
        randomValue = 1f;
        positionLocation = glGetAttribLocation(getHandle(), "a_Position");
        matrixLocation = glGetUniformLocation(getHandle(), "u_Matrix");
        alphaLocation = glGetUniformLocation(getHandle(), "alpha");
        textureCoordLocation = glGetAttribLocation(getHandle(), "a_TextureCoordinates");
        maskTextureCoordLocation = glGetAttribLocation(getHandle(), "a_Mask_TextureCoordinates");
        textureUnitLocation = glGetUniformLocation(getHandle(), "u_TextureUnit");
        maskTextureUnitLocation = glGetUniformLocation(getHandle(), "u_Mask_TextureUnit");
        timeLocation = glGetUniformLocation(getHandle(), "time");
        screenSizeLocation = glGetUniformLocation(getHandle(), "screenSize");
        randomLocation = glGetUniformLocation(getHandle(), "random");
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

    public void setScreenSize(int width, int height) {
        float[] size = new float[]{width, height};
        screenSize = new VertexArray(size);
    }

    public void setUniform(float[] modelViewPMatrix, int[] textureIds, float alpha) {
        if (modelViewPMatrix == null || textureIds == null) {
            Logger.warn("IdleCircleProgram", "setUniform null");
            return;
        }
        // Scales a copy so the caller's matrix is untouched; x and y grow by 2% while z stays as
        // is.
        float[] scale = modelViewPMatrix.clone();
        Matrix.scaleM(scale, 0, 1.02f, 1.02f, 1);
        glUniformMatrix4fv(matrixLocation, 1, false, scale, 0);
        glUniform1f(alphaLocation, alpha);
        if (screenSize != null) {
            GLES20.glUniform2fv(screenSizeLocation, 1, screenSize.getBuffer());
        }
        glUniform1f(timeLocation, time);
        // The step depends on VoiceAnimatorConstant.isShowIcon(). From 0, a step of 0.0003 needs
        // about 734 calls to reach 0.22 and a step of 0.0006 about 367, so the cycle length
        // follows the call rate.
        float timeIncrement = VoiceAnimatorConstant.isShowIcon() ? 0.0006f : 0.0003f;
        time += timeIncrement;
        // Restart the cycle with a new random value in [-1, 1)
        if (time >= 0.22f) {
            time = 0f;
            randomValue = random.nextFloat() * 2 - 1;
        }
        glUniform1f(randomLocation, randomValue);
        // textureIds must hold at least two entries: index 0 goes to unit 0 and index 1, the mask,
        // goes to unit 1, which is left active on return.
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureIds[0]);
        glUniform1i(textureUnitLocation, 0);

        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, textureIds[1]);
        glUniform1i(maskTextureUnitLocation, 1);
    }
}
