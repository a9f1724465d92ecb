// Stand-in for the maker's graphics engine class com.huawei.gfxEngine.shader.Program: a GL program
// built (on the GL thread, in init) from a vertex and a fragment shader read from the app's assets.
// setMatrix sets the uniforms "vpMatrix" and "modelMatrix" where the shaders declare them.
package com.huawei.gfxEngine.shader;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Program {
    public int mHandle;

    private final String vertexSource;
    private final String fragmentSource;

    public Program(Context context, String vertexAsset, String fragmentAsset) {
        vertexSource = read(context, vertexAsset);
        fragmentSource = read(context, fragmentAsset);
    }

    private static String read(Context context, String asset) {
        try (InputStream in = context.getAssets().open(asset)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public void init() {
        if (mHandle != 0 || vertexSource == null || fragmentSource == null) {
            return;
        }
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vs == 0 || fs == 0) {
            return;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteProgram(program);
            return;
        }
        mHandle = program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public boolean usable() {
        return mHandle != 0;
    }

    public void use() {
        GLES20.glUseProgram(mHandle);
    }

    public void setMatrix(float[] vpMatrix, float[] modelMatrix) {
        int vp = GLES20.glGetUniformLocation(mHandle, "vpMatrix");
        if (vp >= 0) {
            GLES20.glUniformMatrix4fv(vp, 1, false, vpMatrix, 0);
        }
        int model = GLES20.glGetUniformLocation(mHandle, "modelMatrix");
        if (model >= 0) {
            GLES20.glUniformMatrix4fv(model, 1, false, modelMatrix, 0);
        }
    }
}
