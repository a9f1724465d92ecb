package com.huawei.voiceball.model;

import android.content.Context;
import android.opengl.Matrix;

import com.huawei.voiceball.R;
import com.huawei.voiceball.data.Camera;
import com.huawei.voiceball.data.Light;
import com.huawei.voiceball.shader.IdleCircleProgram;
import com.huawei.voiceball.shader.VoiceBallProgram;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.ShaderUtil;
import com.huawei.voiceball.util.TextureUtil;

/**
 * The class of idle
 * <p>
 * This class binds and draws 1. the voice ball 2. the idle circles
 * <p>
 * for idle status to display overlapping part between 2 circles.
 */
public class SuperimposedBall {
    /**
     * Each list is ordered source circle, mask, then the third texture; draw passes the third one
     * to the ball program as textures[2].
     */
    public int[] cyanResources = {R.drawable.idle_cyan_souce_circle, R.drawable.idle_cyan_mask,
            R.drawable.idle_cyan_c};
    
    public int[] purpleResources = {R.drawable.idle_purple_souce_circle, R.drawable.idle_purple_mask,
            R.drawable.idle_purple_c};
    
    public int[] yellowResources = {R.drawable.idle_yellow_souce_circle, R.drawable.idle_yellow_mask,
            R.drawable.idle_yellow_c};
    
    public VoiceBallProgram voiceBallProgram;
    
    public VoiceBall voiceBall;
    
    public Light light;
    
    public Camera camera;
    
    public int[] textures;
    
    public float[] rotationAxis = {0.0f, 0.0f, 0.0f};
    
    public float angle = -180.0f;
    
    public ShaderUtil.BallColor color;
    
    public IdleCircle idleCircle;
    
    public IdleCircleProgram idleCircleProgram;
    
    public Context context;
    
    public SuperimposedBall(Context context, ShaderUtil.BallColor ballColor, float[] camera3DCoord,
            float[] rotationAxis, GlCache glRes) {
        this.context = context;
        this.camera = new Camera(camera3DCoord);
        this.light = new Light();
        this.voiceBallProgram = new VoiceBallProgram(context, R.raw.ball_vertex, R.raw.ball_fragment, glRes);
        this.color = ballColor;
        this.voiceBall = new VoiceBall();
        // Replaces the default axis; draw reads three components from it.
        this.rotationAxis = rotationAxis;
        
        // Only BLUE (which uses the cyan set), PURPLE and YELLOW load textures. For any other
        // color, textures stays null and draw renders nothing.
        switch (this.color) {
            case BLUE:
                this.textures = TextureUtil.loadIdleTexturesCached(context, cyanResources, glRes.getTextureCache());
                break;
            case PURPLE:
                this.textures = TextureUtil.loadIdleTexturesCached(context, purpleResources,
                        glRes.getTextureCache());
                break;
            case YELLOW:
                this.textures = TextureUtil.loadIdleTexturesCached(context, yellowResources,
                        glRes.getTextureCache());
                break;
            default:
                break;
        }
        
        idleCircle = new IdleCircle(color);
        idleCircleProgram = new IdleCircleProgram(context, R.raw.idel_vert, R.raw.idle_frag, glRes);
        
    }
    
    public void setScreenSize(int width, int height) {
        // Storage screen pixel info for Idle circle
        idleCircleProgram.setScreenSize(width, height);
        
        // Storage screen pixel info for Voice ball
        voiceBallProgram.setScreenSize(width, height);
    }
    
    /**
     * Draw Idle status.
     * 
     * @param mvpMatrix mvpMatrix
     * @param webViewPixelSize webView Pixel Size
     * @param rotationDegree Rotation Degree
     */
    public void draw(float[] mvpMatrix, float webViewPixelSize, float rotationDegree) {
        // If this BallVerticesTexture is null, this ball will not be draw
        if (textures == null) {
            return;
        }
        
        // Draw idle circle
        idleCircleProgram.use();
        // The idle circles are drawn before the ball so the ball blends over them. Locations are
        // rebound every frame against the current programs.
        idleCircleProgram.setUniform(mvpMatrix, textures, webViewPixelSize);
        idleCircle.setAttributes(idleCircleProgram);
        idleCircle.draw();
        
        float rotateMatrix[] = new float[16];
        Matrix.setIdentityM(rotateMatrix, 0);
        // The rotation uses the angle before this frame's increment, while the pulse below uses
        // the value after it.
        Matrix.rotateM(rotateMatrix, 0, angle, rotationAxis[0], rotationAxis[1], rotationAxis[2]);
        
        angle += rotationDegree;
        // Applies the rotation to mvpMatrix
        float mvpMatrixTrans[] = new float[16];
        Matrix.multiplyMM(mvpMatrixTrans, 0, mvpMatrix, 0, rotateMatrix, 0);
        // Draw voice Ball
        voiceBallProgram.use();
        // Transfer voice ball matrixes to voice ball program
        voiceBallProgram.setUniform(mvpMatrixTrans, light.getVertexArray().getBuffer(), camera.getVertexArray()
                .getBuffer(), textures[2]);
        
        // Transfer the pulsing size to voice ball program
        float center = (0.6f + ((float)Math.abs(Math.cos(Math.toRadians(angle) / 2.0))) * (1.0f - 0.6f));
        // The pixel size is scaled by 0.6 + 0.4·|cos(angle/2)|, which stays between 0.6 and 1.0
        // and repeats every 360 degrees. At -180 degrees it is 0.6; at 0 it is 1.0.
        voiceBallProgram.setPixelSize(webViewPixelSize * center, webViewPixelSize);
        
        voiceBall.bindLocations(voiceBallProgram);
        voiceBall.draw();
    }
    
}
