/*
 * Turns raw shader resources into a linked GL program, reusing a GlCache at two levels: compiled
 * shaders by resource id and linked programs by shader id pair. buildProgram reads source through
 * ReaderUtil, compiles each stage through compileShader, then links. It returns 0 when the context
 * is null or linking fails.
 */
package com.huawei.voiceball.util;

import android.content.Context;
import android.opengl.GLES20;

public class ShaderUtil {
    public enum BallColor {
        YELLOW,
        PINK,
        PURPLE,
        BLUE,
        GREEN
    }

    /**
     * shaderProgramCache must not be null; it is dereferenced without a check.
     */
    public static int buildProgram(Context context, int vertexShaderId, int fragShaderId, GlCache shaderProgramCache) {
        if (context == null) {
            Logger.error("ShaderUtil", "buildProgram context null");
            return 0;
        }

        int vertexShader = shaderProgramCache.getShader(vertexShaderId);
        if (vertexShader == 0) {
            String vertex = ReaderUtil.readRawResource(context, vertexShaderId);
            vertexShader = ShaderUtil.compileVertexShader(vertex);
            // A failed compile stores 0, which reads as not cached, so the next call reads and
            // compiles the source again.
            shaderProgramCache.putShader(vertexShaderId, vertexShader);
        }

        int fragmentShader = shaderProgramCache.getShader(fragShaderId);
        if (fragmentShader == 0) {
            String fragment = ReaderUtil.readRawResource(context, fragShaderId);
            fragmentShader = ShaderUtil.compileFragmentShader(fragment);
            shaderProgramCache.putShader(fragShaderId, fragmentShader);
        }


        // A pair already linked in this cache returns its program without creating a new one.
        int program = shaderProgramCache.getProgram(vertexShader, fragmentShader);
        if (program != 0) {
            return program;
        }

        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);

        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On link failure the program is deleted and not cached, while the shaders stay cached for
        // reuse.
        if (status[0] == 0) {
            String logInfo = GLES20.glGetProgramInfoLog(program);
            Logger.warn("ShaderUtil", logInfo);
            GLES20.glDeleteProgram(program);
            return 0;
        }
        shaderProgramCache.putProgram(vertexShader, fragmentShader, program);
        return program;
    }

    public static int compileShader(int shaderType, String shaderText) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, shaderText);
        GLES20.glCompileShader(shader);

        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A failed shader is deleted after its info log is written, and 0 is returned.
        if (status[0] == 0) {
            String logInfo = GLES20.glGetShaderInfoLog(shader);
            Logger.warn("ShaderUtil", logInfo);
            GLES20.glDeleteShader(shader);
            return 0;
        }

        return shader;
    }

    public static int compileFragmentShader(String text) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, text);
    }

    public static int compileVertexShader(String text) {
        return compileShader(GLES20.GL_VERTEX_SHADER, text);
    }
}
