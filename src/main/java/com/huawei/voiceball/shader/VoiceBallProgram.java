/*
 * Sets per-frame inputs for a lit, blurred ball shader. The constructor resolves the position,
 * normal and texture attributes plus the matrix, camera, light, texture, alpha, screen size, blur
 * radius and pixel size uniforms. This fills the camera, light and normal slots declared in
 * Program. setUniform sends the matrices, vectors, texture and screen size, while alpha, blur and
 * pixel size each have their own setters. All of them require the program to be current via use().
 */
package com.huawei.voiceball.shader;

import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;

import java.nio.FloatBuffer;

/**
 * Voice ball shader with lighting and blur.
 */
public class VoiceBallProgram extends Program {
    public int positionLocation;

    public int modelMatrixLocation;

    public int modelViewMatrixLocation;

    public int textureCoordLocation;

    public int textureDataLocation;

    public int screenSizeLocation;

    public int blurRadiusLocation;

    public int pixelSizeLocation;

    /**
     * Null until setScreenSize; until then setUniform leaves the screenSize uniform unset.
     */
    public VertexArray screenSize;

    public VoiceBallProgram(Context context, int vertexShaderResId, int fragmentShaderResId,
            GlCache programCache) {
        super(context, vertexShaderResId, fragmentShaderResId, programCache);
        positionLocation = GLES20.glGetAttribLocation(getHandle(), "aPosition");
        modelMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "Matrix");
        modelViewMatrixLocation = GLES20.glGetUniformLocation(getHandle(), "uMMatrix");
        cameraLocation = GLES20.glGetUniformLocation(getHandle(), "uCamera");
        lightLocation = GLES20.glGetUniformLocation(getHandle(), "uLightLocationSun");
        normalLocation = glGetAttribLocation(getHandle(), "aNormal");
        textureCoordLocation = glGetAttribLocation(getHandle(), "aTexture");
        textureDataLocation = glGetUniformLocation(getHandle(), "TextureData");
        alphaLocation = glGetUniformLocation(getHandle(), "alpha");
        screenSizeLocation = glGetUniformLocation(getHandle(), "screenSize");
        blurRadiusLocation = glGetUniformLocation(getHandle(), "blurRadius");
        pixelSizeLocation = glGetUniformLocation(getHandle(), "pixelSize");
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTextureCoordLocation() {
        return textureCoordLocation;
    }

    /**
     * Both values are sent as floats with no range check.
     */
    public void setAlphaAndBlur(float alpha, float radius) {
        GLES20.glUniform1f(alphaLocation, alpha);
        GLES20.glUniform1f(blurRadiusLocation, radius);
    }

    /**
     * The pulsing size of one pixel of the ball and its resting size (pixelSize.x, pixelSize.y).
     * Call only while this program is in use.
     */
    public void setPixelSize(float pixelSize, float basePixelSize) {
        GLES20.glUniform2f(pixelSizeLocation, pixelSize, basePixelSize);
    }

    /**
     * Only stores width and height; they reach the GPU on the next setUniform.
     */
    public void setScreenSize(int width, int height) {
        float[] size = new float[]{width, height};
        screenSize = new VertexArray(size);
    }

    /**
     * Returns early, uploading nothing, if the matrix, light or camera is null; textureId is not
     * checked.
     */
    public void setUniform(float[] modelViewPMatrix, FloatBuffer lightLocationSun, FloatBuffer camera, int textureId) {
        if (modelViewPMatrix == null || lightLocationSun == null || camera == null) {
            Logger.warn("VoiceBallProgram", "setUniform null");
            return;
        }
        // The same matrix fills both uMMatrix and Matrix, so the shader sees identical values in
        // each.
        GLES20.glUniformMatrix4fv(modelViewMatrixLocation, 1, false, modelViewPMatrix, 0);
        GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, modelViewPMatrix, 0);

        // Each buffer is read as one vec3 from its current position.
        GLES20.glUniform3fv(cameraLocation, 1, camera);
        GLES20.glUniform3fv(lightLocation, 1, lightLocationSun);

        // The texture goes on unit 0 and the TextureData sampler is pointed there.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureDataLocation, 0);

        if (screenSize != null) {
            GLES20.glUniform2fv(screenSizeLocation, 1, screenSize.getBuffer());
        }
    }
}
