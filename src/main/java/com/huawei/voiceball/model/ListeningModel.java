/*
 * Sets up and draws the listening-state scene for one ball color. The constructor picks a
 * texture-coordinate center and a mask model for that color, then loads the background texture
 * through the shared texture cache. Each draw sets the viewport to the screen size and passes the
 * derived vertex, color and background coordinates to the inherited drawOnScreen.
 */
package com.huawei.voiceball.model;

import android.content.Context;
import android.opengl.GLES20;

import com.huawei.voiceball.R;
import com.huawei.voiceball.util.GlCache;
import com.huawei.voiceball.util.ShaderUtil;
import com.huawei.voiceball.util.TextureUtil;

public class ListeningModel extends BaseListening {
    
    /**
     * Texture-coordinate centers as (s, t) pairs, one row per color, in the order the constructor
     * reads them: YELLOW, PINK, PURPLE, BLUE, GREEN.
     */
    public static final float[][] centersByColor = new float[][] {
        { 0.21f, 0.08f }, {
            0.29f, 0.27f
        }, {
            0.92f, 0.57f
        }, {
            0.59f, 0.68f
        }, {
            0.26f, 0.68f
        }
    };
    
    /**
     * Constructor.
     * 
     * @param context Application context
     * @param ballColor BallColor
     * @param ballWebUvCoords float[]
     * @param glRes GlCache
     */
    public ListeningModel(Context context, ShaderUtil.BallColor ballColor, float[] ballWebUvCoords, GlCache glRes) {
        super(context, ballWebUvCoords, glRes);
        
        // A color not listed here leaves mTextureCoordinatesCenters unassigned by this constructor
        // and gets a mask built from the default vertices.
        switch (ballColor) {
            case YELLOW:
                mTextureCoordinatesCenters = centersByColor[0];
                mMaskModel = new ListeningMaskModel(YELLOW_MASK_COORDINATES);
                break;
            
            case PINK:
                mTextureCoordinatesCenters = centersByColor[1];
                mMaskModel = new ListeningMaskModel(PINK_MASK_COORDINATES);
                break;
            
            case PURPLE:
                mTextureCoordinatesCenters = centersByColor[2];
                mMaskModel = new ListeningMaskModel(PURPLE_MASK_COORDINATES);
                break;
            
            case BLUE:
                mTextureCoordinatesCenters = centersByColor[3];
                mMaskModel = new ListeningMaskModel(BLUE_MASK_COORDINATES);
                break;
            
            case GREEN:
                mTextureCoordinatesCenters = centersByColor[4];
                mMaskModel = new ListeningMaskModel(GREEN_MASK_COORDINATES);
                break;
            
            default:
                mMaskModel = new ListeningMaskModel();
                break;
        }
        
        // Load and Get the background
        int[] backgroundSrc = new int[] {
            R.drawable.default_lite_listening_background
        };
        // Only the first returned texture id is kept; if the loader returns an empty array,
        // tmpTextures[0] keeps its previous value.
        int[] listenBackground = TextureUtil.loadListeningTexturesCached(context, backgroundSrc,
                glRes.getTextureCache());
        if (listenBackground.length > 0) {
            tmpTextures[0] = listenBackground[0];
        }
    }
    
    @Override
    public void draw(float[] viewMatrix, int[] screenWH, float webViewPixelSize, float[] webViewColor,
            float listeningAlpha) {
        
        // screenWH must hold the width and then the height; a null array or one with fewer than
        // two entries skips the whole frame.
        if (screenWH == null || screenWH.length <= 1) {
            return;
        }
        GLES20.glViewport(0, 0, screenWH[0], screenWH[1]);
        
        // Both coordinate helpers run with the same webViewPixelSize before drawOnScreen is
        // called, the vertex coordinates first.
        drawOnScreen(setVertexAndTextureCoordinates(webViewPixelSize), webViewColor,
                     setBackgroundTextureCoordinates(webViewPixelSize), listeningAlpha);
    }
    
}
