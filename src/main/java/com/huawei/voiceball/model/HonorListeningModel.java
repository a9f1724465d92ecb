/*
 * Renders the Honor-style listening ball in two passes. Construction picks per-color geometry and
 * a texture center, loads the background and ring images and creates one framebuffer. Each draw
 * attaches a new viewport-sized texture to that framebuffer, renderFrame paints the background
 * quad and a rotating ring into it, and drawOnScreen composites the result before the texture is
 * deleted; rotation carries the ring angle between frames.
 */
package com.huawei.voiceball.model;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.huawei.voiceball.R;
import com.huawei.voiceball.shader.ImageProgram;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;
import com.huawei.voiceball.util.ShaderUtil;
import com.huawei.voiceball.util.TextureUtil;

/**
 * Honor listening ball model
 */
public class HonorListeningModel extends BaseListening {
    public static final float[] YELLOW_CENTER = new float[] {
            0.15f, 0.6f
    };
    public static final float[] PINK_CENTER = new float[] {
            0.3f, 0.6f
    };
    public static final float[] PURPLE_CENTER = new float[] {
            0.35f, 0.55f
    };
    public static final float[] BLUE_CENTER = new float[] {
            0.4f, 0.65f
    };
    public static final float[] GREEN_CENTER = new float[] {
            0.5f, 0.75f
    };
    /**
     * Half-size quad (-0.5 to 0.5) for the ring; renderFrame scales it by 2 so it spans -1 to 1
     * before rotating.
     */
    public static final float[] BACKGROUND_COORDINATES = new float[] {
        -0.5f, 0.5f, 0f, 0f, 0f,
        0.5f, 0.5f, 0f, 1f, 0f,
        0.5f, -0.5f, 0f, 1f, 1f,
        -0.5f, -0.5f, 0f, 0f, 1f
    };

    public ImageModel backgroundModel;
    public ImageModel foregroundModel;
    public ImageProgram backgroundProgram;
    public ImageProgram foregroundProgram;
    /**
     * Ring angle in degrees, raised by 2.88 on each renderFrame call, so one full turn takes 125
     * calls.
     */
    public float rotation = 0;
    public int[] textures;
    public int[] framebuffers = new int[1];
    /**
     * Order matters: index 0 is the background image and index 1 the ring image that renderFrame
     * reads.
     */
    public int[] textureResources = new int[] {
            R.drawable.honor_listening_backgroud,
            R.drawable.honor_listening_point_3
    };

    /**
     * Constructor of Honor listening ball model
     *
     * @param context is Resource description
     * @param targetColor is the color of ball
     * @param ratio is the camera and extend ratio
     * @param glcache is the cache of GLES object
     */
    public HonorListeningModel(Context context, ShaderUtil.BallColor targetColor, float[] ratio, GlCache glcache) {
        super(context, ratio, true, glcache);

        backgroundProgram = new ImageProgram(context,
                R.raw.image_vert, R.raw.image_honor_frag, glcache);
        textures = TextureUtil.loadListeningTexturesCached(context, textureResources, glcache.getTextureCache());

        foregroundModel = new ImageModel(BACKGROUND_COORDINATES);
        foregroundProgram = new ImageProgram(context, R.raw.image_vert, R.raw.image_honor_frag, glcache);

        // Each color sets the texture center, the full-screen background quad and the mask strip
        // together; any other color falls back to the yellow center with the default ImageModel
        // and ListeningMaskModel geometry.
        switch (targetColor) {
            case YELLOW:
                mTextureCoordinatesCenters = YELLOW_CENTER;
                backgroundModel = new ImageModel(YELLOW_COORDINATES);
                mMaskModel = new ListeningMaskModel(YELLOW_MASK_COORDINATES);
                break;
            case PINK:
                mTextureCoordinatesCenters = PINK_CENTER;
                backgroundModel = new ImageModel(PINK_COORDINATES);
                mMaskModel = new ListeningMaskModel(PINK_MASK_COORDINATES);
                break;
            case PURPLE:
                mTextureCoordinatesCenters = PURPLE_CENTER;
                backgroundModel = new ImageModel(PURPLE_COORDINATES);
                mMaskModel = new ListeningMaskModel(PURPLE_MASK_COORDINATES);
                break;
            case BLUE:
                mTextureCoordinatesCenters = BLUE_CENTER;
                backgroundModel = new ImageModel(BLUE_COORDINATES);
                mMaskModel = new ListeningMaskModel(BLUE_MASK_COORDINATES);
                break;
            case GREEN:
                mTextureCoordinatesCenters = GREEN_CENTER;
                backgroundModel = new ImageModel(GREEN_COORDINATES);
                mMaskModel = new ListeningMaskModel(GREEN_MASK_COORDINATES);
                break;
            default:
                mTextureCoordinatesCenters = YELLOW_CENTER;
                backgroundModel = new ImageModel();
                mMaskModel = new ListeningMaskModel();
                break;
        }

        // Generated once and reused by every draw; only its color texture is recreated per call.
        GLES20.glGenFramebuffers(1, framebuffers, 0);
    }

    public final void renderFrame(float[] mvp, float scale) {
        // Skips the frame when fewer than two textures loaded, since both passes index into
        // textures.
        if (textures == null || textures.length < 2) {
            // fault tolerance if textures loading failed
            return;
        }

        // draw background texture
        backgroundProgram.use();
        float[] mvpBak = mvp.clone();
        backgroundProgram.setUniform(mvpBak, textures[0], scale);
        backgroundModel.bindProgram(backgroundProgram);
        backgroundModel.draw();

        // draw the foreground ring
        foregroundProgram.use();
        float scaleSize = 2f;
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        // Matrix calls post-multiply, so vertices are first scaled by 2, then rotated about the
        // negative z axis by rotation degrees, then moved down 0.25.
        Matrix.translateM(matrix, 0, 0, -0.25f, 0);
        Matrix.rotateM(matrix, 0, rotation, 0, 0, -1);
        Matrix.scaleM(matrix, 0, scaleSize, scaleSize, 1);

        float[] meMVP = new float[16];
        Matrix.multiplyMM(meMVP, 0, mvp, 0, matrix, 0);
        // The ring gets a fixed 0.8 where the background pass receives the caller's value.
        foregroundProgram.setUniform(meMVP, textures[1], 0.8f);
        foregroundModel.bindProgram(foregroundProgram);
        foregroundModel.draw();

        rotation += 2.88f;
    }

    /**
     * Draw shader manages the vision of model
     *
     * @param model is the position of object
     * @param resolution is the size of viewport
     * @param scale is the scale size of background image
     * @param sampler is the idle image position fraction
     * @param radius is the progress of forgoing image texture
     */
    @Override
    public void draw(float[] model, int[] resolution, float scale, float[] sampler, float radius) {
        if (resolution == null || resolution.length <= 1) {
            return;
        }

        GLES20.glViewport(0, 0, resolution[0], resolution[1]);

        // A new texture of the viewport size goes into tmpTextures on each call and is deleted at
        // the end of the call or on the failure path below.
        TextureUtil.createFramebufferTexture(resolution[0], resolution[1], tmpTextures);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                tmpTextures[0], 0);

        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // On an incomplete attachment the default framebuffer is rebound, the new texture deleted,
        // and nothing is drawn.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Logger.warn("HonorListeningModel", "onDrawFrame: not complete");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteTextures(tmpTextures.length, tmpTextures, 0);
            return;
        }

        // radius drives both the background pass's value and the progress handed to drawOnScreen;
        // scale only shapes the on-screen geometry and texture window, and sampler is passed on as
        // the colors.
        renderFrame(model, radius);
        // The same full-size viewport is applied again before the on-screen pass.
        GLES20.glViewport(0, 0, resolution[0], resolution[1]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        drawOnScreen(setVertexAndTextureCoordinates(scale), sampler,
                setBackgroundTextureCoordinates(scale), radius);
        // Deletion must come after drawOnScreen, which samples tmpTextures[0].
        GLES20.glDeleteTextures(tmpTextures.length, tmpTextures, 0);
    }
}
