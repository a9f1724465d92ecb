/*
 * Base for the shader wrappers. The constructor builds or reuses a linked program through
 * ShaderUtil and the shared GlCache, and subclasses then look up their locations on getHandle(). A
 * handle of 0 marks failure and is logged.
 */
package com.huawei.voiceball.shader;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;
import com.huawei.voiceball.util.ShaderUtil;

public class Program {
    public int handle;

    public int alphaLocation;

    /**
     * normalLocation, cameraLocation and lightLocation stay 0 unless a subclass assigns them.
     */
    public int normalLocation;

    public int cameraLocation;

    public int lightLocation;

    public Program(Context context, int vertexShaderResId, int fragmentShaderResId,
            GlCache shaderProgramCache) {
        handle = ShaderUtil.buildProgram(context, vertexShaderResId, fragmentShaderResId,
                shaderProgramCache);
        if (!isValid()) {
            Logger.warn("Program", "create program failed, mHandle : " + handle);
        }
    }

    public int getHandle() {
        return handle;
    }

    public int getNormalLocation() {
        return normalLocation;
    }

    public final boolean isValid() {
        return (handle != 0);
    }

    public void use() {
        GLES20.glUseProgram(handle);
    }
}
