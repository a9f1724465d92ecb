/*
 * Shared base for the listening-state ball: the constructor builds a camera from the given ratio,
 * a light, the mask shader program and the mask texture, while subclasses supply the mask
 * geometry, the texture-coordinate center and the offscreen texture in tmpTextures. A subclass's
 * draw renders into tmpTextures[0], then passes the arrays from setVertexAndTextureCoordinates and
 * setBackgroundTextureCoordinates to drawOnScreen, which combines that texture with the mask
 * texture through the mask program. Every coordinate table holds five floats per vertex: x, y, z,
 * then texture u and v.
 */
package com.huawei.voiceball.model;

import android.content.Context;

import com.huawei.voiceball.R;
import com.huawei.voiceball.VoiceAnimatorConstant;
import com.huawei.voiceball.data.Camera;
import com.huawei.voiceball.data.Light;
import com.huawei.voiceball.shader.ListeningMaskProgram;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.Logger;
import com.huawei.voiceball.util.TextureUtil;

/**
 * Global listening ball model
 */
public abstract class BaseListening {
    /**
     * Full-screen quad from -1 to 1 with texture 0..1, one corner per row; the color quads differ
     * only in their small negative z.
     */
    protected static final float[] YELLOW_COORDINATES = new float[]{
        -1f, 1f, -0.000011f, 0f, 0f,
        1f, 1f, -0.000011f, 1f, 0f,
        1f, -1f, -0.000011f, 1f, 1f,
        -1f, -1f, -0.000011f, 0f, 1f
    };
    /**
     * Eight-vertex mask strip in bottom-to-top pairs at y = -0.4, -0.2, 0.2, 0.4 with v = 0, 0.25,
     * 0.75, 1, matching setVertexAndTextureCoordinates(0.2) except for z; each color mask's z is
     * closer to zero than its color quad's.
     */
    protected static final float[] YELLOW_MASK_COORDINATES = new float[]{
        -0.2f, -0.4f, -0.000006f, 0f, 0f,
        0.2f, -0.4f, -0.000006f, 1f, 0f,

        -0.2f, -0.2f, -0.000006f, 0f, 0.25f,
        0.2f, -0.2f, -0.000006f, 1f, 0.25f,

        -0.2f, 0.2f, -0.000006f, 0f, 0.75f,
        0.2f, 0.2f, -0.000006f, 1f, 0.75f,

        -0.2f, 0.4f, -0.000006f, 0f, 1f,
        0.2f, 0.4f, -0.000006f, 1f, 1f
    };
    protected static final float[] PINK_COORDINATES = new float[]{
        -1f, 1f, -0.00001f, 0f, 0f,
        1f, 1f, -0.00001f, 1f, 0f,
        1f, -1f, -0.00001f, 1f, 1f,
        -1f, -1f, -0.00001f, 0f, 1f
    };
    protected static final float[] PINK_MASK_COORDINATES = new float[]{
        -0.2f, -0.4f, -0.000005f, 0f, 0f,
        0.2f, -0.4f, -0.000005f, 1f, 0f,

        -0.2f, -0.2f, -0.000005f, 0f, 0.25f,
        0.2f, -0.2f, -0.000005f, 1f, 0.25f,

        -0.2f, 0.2f, -0.000005f, 0f, 0.75f,
        0.2f, 0.2f, -0.000005f, 1f, 0.75f,

        -0.2f, 0.4f, -0.000005f, 0f, 1f,
        0.2f, 0.4f, -0.000005f, 1f, 1f
    };
    protected static final float[] PURPLE_COORDINATES = new float[]{
        -1f, 1f, -0.000009f, 0f, 0f,
        1f, 1f, -0.000009f, 1f, 0f,
        1f, -1f, -0.000009f, 1f, 1f,
        -1f, -1f, -0.000009f, 0f, 1f
    };
    protected static final float[] PURPLE_MASK_COORDINATES = new float[]{
        -0.2f, -0.4f, -0.000004f, 0f, 0f,
        0.2f, -0.4f, -0.000004f, 1f, 0f,

        -0.2f, -0.2f, -0.000004f, 0f, 0.25f,
        0.2f, -0.2f, -0.000004f, 1f, 0.25f,

        -0.2f, 0.2f, -0.000004f, 0f, 0.75f,
        0.2f, 0.2f, -0.000004f, 1f, 0.75f,

        -0.2f, 0.4f, -0.000004f, 0f, 1f,
        0.2f, 0.4f, -0.000004f, 1f, 1f
    };
    protected static final float[] BLUE_COORDINATES = new float[]{
        -1f, 1f, -0.000008f, 0f, 0f,
        1f, 1f, -0.000008f, 1f, 0f,
        1f, -1f, -0.000008f, 1f, 1f,
        -1f, -1f, -0.000008f, 0f, 1f
    };
    protected static final float[] BLUE_MASK_COORDINATES = new float[]{
        -0.2f, -0.4f, -0.000003f, 0f, 0f,
        0.2f, -0.4f, -0.000003f, 1f, 0f,

        -0.2f, -0.2f, -0.000003f, 0f, 0.25f,
        0.2f, -0.2f, -0.000003f, 1f, 0.25f,

        -0.2f, 0.2f, -0.000003f, 0f, 0.75f,
        0.2f, 0.2f, -0.000003f, 1f, 0.75f,

        -0.2f, 0.4f, -0.000003f, 0f, 1f,
        0.2f, 0.4f, -0.000003f, 1f, 1f
    };
    protected static final float[] GREEN_COORDINATES = new float[]{
        -1f, 1f, -0.000007f, 0f, 0f,
        1f, 1f, -0.000007f, 1f, 0f,
        1f, -1f, -0.000007f, 1f, 1f,
        -1f, -1f, -0.000007f, 0f, 1f
    };
    protected static final float[] GREEN_MASK_COORDINATES = new float[]{
        -0.2f, -0.4f, -0.000002f, 0f, 0f,
        0.2f, -0.4f, -0.000002f, 1f, 0f,

        -0.2f, -0.2f, -0.000002f, 0f, 0.25f,
        0.2f, -0.2f, -0.000002f, 1f, 0.25f,

        -0.2f, 0.2f, -0.000002f, 0f, 0.75f,
        0.2f, 0.2f, -0.000002f, 1f, 0.75f,

        -0.2f, 0.4f, -0.000002f, 0f, 1f,
        0.2f, 0.4f, -0.000002f, 1f, 1f
    };

    private static final String TAG = "BaseListening";
    private static final float DEFAULT_HIGH = 0.2f;
    private static final float HIGH_S = 0.75f;
    private static final float LOW_S = 0.25f;
    private static final int DOUBLE = 2;
    private static final float HONOR_BASE_SCALE = 0.06f;
    private static final float BASE_SCALE = 0.02f;
    private static final float BASE_NUMBER = 0.4f;
    /**
     * Depth for every vertex from setVertexAndTextureCoordinates, farther from zero than any color
     * table's z.
     */
    private static final float Z_VERTEX = -0.000012f;

    private static final float NEGATIVE_DEFAULT_HIGH = -0.2f;

    protected Context mContext;
    protected ListeningMaskModel mMaskModel;
    protected ListeningMaskProgram mMaskProgram;
    protected Camera mCamera;
    protected Light mLight;
    /**
     * One-slot holder for the offscreen color texture a subclass creates; drawOnScreen samples its
     * first entry.
     */
    protected int[] tmpTextures = new int[1];
    private int[] mMaskTextureResources = {R.drawable.listening_mask};
    /**
     * Texture-space center (x, y) that a subclass must assign before
     * setBackgroundTextureCoordinates is called.
     */
    protected float[] mTextureCoordinatesCenters;
    protected int[] mMaskTextures;

    public BaseListening(Context context, float[] ratio, GlCache glcache) {
        this(context, ratio, false, glcache);
    }

    public BaseListening(Context context, float[] ratio, boolean isHonor, GlCache glcache) {
        mContext = context;
        mCamera = new Camera(ratio);
        mLight = new Light();
        initMask(isHonor, glcache);
    }

    private void initMask(boolean honor, GlCache glcache) {
        // The isHonor flag only picks the fragment shader; the vertex shader and mask texture are
        // the same either way.
        int fragment = honor ? R.raw.honor_listening_background_frag : R.raw.listening_background_frag;
        mMaskProgram = new ListeningMaskProgram(mContext, R.raw.listening_background_vert, fragment, glcache);
        mMaskTextures = TextureUtil.loadListeningTexturesCached(mContext, mMaskTextureResources, glcache.getTextureCache());
    }

    /**
     * Empty by default; a subclass overrides it to render into tmpTextures and then call
     * drawOnScreen.
     */
    public void draw(float[] model, int[] resolution, float scale, float[] sampler, float radius) {
    }

    public void drawOnScreen(float[] position, float[] colors, float[] texture, float progress) {
        // Returns after a warning when any needed piece is missing, for example when a subclass
        // never assigned mMaskModel.
        if (mMaskModel == null || mMaskProgram == null || tmpTextures == null || mMaskTextures == null) {
            Logger.warn(TAG, "mMaskModels not good");
            return;
        }

        // Mask geometry is rebuilt from the caller's arrays on every call.
        mMaskModel.rebuild(position, texture);
        mMaskProgram.use();
        // The uniforms pair the offscreen texture tmpTextures[0] with the first mask texture, plus
        // the color array and progress.
        mMaskProgram.setUniform(colors, tmpTextures[0], mMaskTextures[0], progress);
        mMaskModel.bindLocations(mMaskProgram);
        mMaskModel.draw();
    }

    public float[] setBackgroundTextureCoordinates(float scale) {
        // Builds eight (u, v) pairs in four rows around the center: outer rows sit baseScale * bg
        // from the center y and inner rows baseScale * (bg - 1). For example scale 0.1 gives bg =
        // (0.2 + 0.4) / 0.4 = 1.5, so with baseScale 0.02 the outer offset is 0.03 and the inner
        // 0.01; at scale 0 the inner rows meet at the center y.
        float bg = (scale * DOUBLE + BASE_NUMBER) / BASE_NUMBER;
        // Width comes from the global VoiceAnimatorConstant.isHonor() check, not from the isHonor
        // flag given to the constructor.
        float baseScale = VoiceAnimatorConstant.isHonor() ? HONOR_BASE_SCALE : BASE_SCALE;
        float backgroundTexturePos = baseScale * bg;
        float backgroundTextureNeg = baseScale * (bg - 1);
        float x = mTextureCoordinatesCenters[0];
        float y = mTextureCoordinatesCenters[1];
        float[] textureCoordinatesArr = {x - baseScale, y - backgroundTexturePos,
                                         x + baseScale, y - backgroundTexturePos,
                                         x - baseScale, y - backgroundTextureNeg,
                                         x + baseScale, y - backgroundTextureNeg,
                                         x - baseScale, y + backgroundTextureNeg,
                                         x + baseScale, y + backgroundTextureNeg,
                                         x - baseScale, y + backgroundTexturePos,
                                         x + baseScale, y + backgroundTexturePos};
        return textureCoordinatesArr;
    }

    public float[] setVertexAndTextureCoordinates(float scale) {
        // Eight vertices 0.4 wide in bottom-to-top pairs: the end caps keep height 0.2 and the v
        // ranges 0..0.25 and 0.75..1, while only the middle band from -scale to scale stretches;
        // with scale 0.2 the rows land at y = -0.4, -0.2, 0.2, 0.4, the layout of the color mask
        // tables.
        return new float[]{-DEFAULT_HIGH, NEGATIVE_DEFAULT_HIGH - scale, Z_VERTEX, 0f, 0f,
                DEFAULT_HIGH, NEGATIVE_DEFAULT_HIGH - scale, Z_VERTEX, 1f, 0f,

                -DEFAULT_HIGH, -scale, Z_VERTEX, 0f, LOW_S,
                DEFAULT_HIGH, -scale, Z_VERTEX, 1f, LOW_S,

                -DEFAULT_HIGH, scale, Z_VERTEX, 0f, HIGH_S,
                DEFAULT_HIGH, scale, Z_VERTEX, 1f, HIGH_S,

                -DEFAULT_HIGH, DEFAULT_HIGH + scale, Z_VERTEX, 0f, 1f,
                DEFAULT_HIGH, DEFAULT_HIGH + scale, Z_VERTEX, 1f, 1f};
    }
}
