/*
 * Draws the idle picture as one textured quad. The constructor builds the image program, loads
 * either the yoyo or the plain idle texture, and binds the quad to the program; each draw scales
 * the matrix, sets the uniforms and draws the quad.
 */
package com.huawei.voiceball.model;

import android.content.Context;
import android.opengl.Matrix;

import com.huawei.voiceball.R;
import com.huawei.voiceball.shader.ImageProgram;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.TextureUtil;

/**
 * Draws the static idle picture.
 */
public class StaticModel {
    
    /**
     * Four vertices of five floats each (x, y, z, then s, t); for example, the first is (-1, 1,
     * -1) with texture coordinate (0, 0) and the third is (1, -1, -1) with (1, 1).
     */
    public static final float[] quadVertices = {
        // vertices coordinates, texture coordinates
        -1f, 1f, -1f, 0f, 0f, 1f, 1f, -1f, 1f, 0f, 1f, -1f, -1f, 1f, 1f, -1f, -1f, -1f, 0f, 1f
        
    };
    
    public ImageModel imageModel;
    
    public int[] textures;
    
    public ImageProgram program;
    
    public StaticModel(Context context, boolean yoyo, GlCache glRes) {
        program = new ImageProgram(context, R.raw.image_vert, R.raw.image_frag_static, glRes);
        int idleResource = yoyo ? R.drawable.idle_yoyo : R.drawable.idle;

        textures = TextureUtil.loadIdleTextures(context, new int[] {
            idleResource
        });
        
        imageModel = new ImageModel(quadVertices);
        imageModel.bindProgram(program);
    }
    
    public void draw(float[] mvpMatrix, float alpha) {
        program.use();
        // With no textures the quad is still drawn, but the uniforms are not set.
        if (textures != null) {
            // scaleM writes into the caller's mvpMatrix, so the 0.85 shrink in x and y is still
            // applied to that array after draw returns.
            Matrix.scaleM(mvpMatrix, 0, 0.85f, 0.85f, 1.0f);
            program.setUniform(mvpMatrix, textures[0], alpha);
        }
        imageModel.draw();
    }
}
