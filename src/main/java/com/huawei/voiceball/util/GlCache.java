/*
 * Keeps GL object ids so that shaders, programs and textures are created once and reused. Shader
 * ids are keyed by raw resource id, program ids by the pair of shader ids, and texture ids by
 * drawable id. A missing entry reads as 0, which ShaderUtil treats as not cached.
 */
package com.huawei.voiceball.util;

import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class GlCache {
    public final SparseIntArray shaderIds = new SparseIntArray();

    public final Map<ProgramInfo, Integer> programs = new HashMap<>();

    /**
     * Texture ids keyed by drawable resource id (see TextureUtil's cached loaders).
     */
    public final SparseIntArray textureIds = new SparseIntArray();

    public SparseIntArray getTextureCache() {
        return textureIds;
    }

    public void putShader(int resId, int shaderId) {
        shaderIds.put(resId, shaderId);
    }

    public int getShader(int resId) {
        return shaderIds.get(resId, 0);
    }

    public SparseIntArray getShaders() {
        return shaderIds;
    }

    public int getProgram(int vertexShader, int fragmentShader) {
        // ProgramInfo's value-based equals and hashCode let a freshly built key match the stored
        // one; an absent pair returns 0.
        Integer program = programs.getOrDefault(new ProgramInfo(vertexShader, fragmentShader), 0);
        if (program == null) {
            return 0;
        }
        return program;
    }

    public void putProgram(int vertexShader, int fragmentShader, int programId) {
        programs.put(new ProgramInfo(vertexShader, fragmentShader), programId);
    }

    /**
     * Forgets every id without calling any GL delete function, so objects still alive in the
     * context are no longer tracked.
     */
    public void clear() {
        shaderIds.clear();
        programs.clear();
        textureIds.clear();
    }

    /**
     * Key for one vertex/fragment shader id pair. Order matters, so swapping the ids gives a
     * different key.
     */
    public static class ProgramInfo {
        public final int vertexShader;

        public final int fragmentShader;

        public ProgramInfo(int vertexShader, int fragmentShader) {
            this.vertexShader = vertexShader;
            this.fragmentShader = fragmentShader;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            if (!(obj instanceof ProgramInfo)) {
                return false;
            }
            ProgramInfo that = (ProgramInfo) obj;
            return this.vertexShader == that.vertexShader && this.fragmentShader == that.fragmentShader;
        }

        @Override
        public int hashCode() {
            return Objects.hash(vertexShader, fragmentShader);
        }
    }
}
