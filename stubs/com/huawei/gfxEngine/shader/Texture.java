// Stand-in for the maker's graphics engine class com.huawei.gfxEngine.shader.Texture: GL textures
// made from bitmaps and bound to a sampler uniform. Each bitmap is one layer; the layer (tex
// coordinate Z) is not animated, so it stays as given.
package com.huawei.gfxEngine.shader;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class Texture {
    private final int samplerLocation;
    private final int unit;
    private int[] ids = new int[0];

    public Texture(int samplerLocation) {
        this(samplerLocation, 0);
    }

    Texture(int samplerLocation, int unit) {
        this.samplerLocation = samplerLocation;
        this.unit = unit;
    }

    public void init(Bitmap... bitmaps) {
        if (bitmaps == null || bitmaps.length == 0) {
            return;
        }
        ids = new int[bitmaps.length];
        GLES20.glGenTextures(ids.length, ids, 0);
        for (int i = 0; i < ids.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            if (bitmaps[i] != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmaps[i], 0);
            }
        }
    }

    public void bind() {
        if (ids.length == 0) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glUniform1i(samplerLocation, unit);
    }

    public boolean alwaysUpdateTexCoordZ() {
        return false;
    }

    /** timeStamp is the engine's TimeStamp; the layer does not change with time. */
    public int getTexCoordZ(Object timeStamp, int texCoordZ) {
        return texCoordZ;
    }
}
