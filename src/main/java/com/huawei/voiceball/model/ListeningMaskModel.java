package com.huawei.voiceball.model;

import android.opengl.GLES20;

import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.shader.ListeningMaskProgram;
import com.huawei.voiceball.util.Logger;

/**
 * Owns two GL array buffers for a flat mask. buffers[0] holds interleaved x, y, z, s, t and
 * buffers[1] holds a separate s, t pair per vertex. Construction and every method issue GLES20
 * calls, so they need a current GL context on the rendering thread.
 */
public class ListeningMaskModel {
    private static final String TAG = "ListeningMaskModel";
    
    public int positionLocation;
    
    public int maskTexCoordLocation;
    
    public int textureLocation;
    
    // Buffer Index
    public int[] buffers = new int[2];
    
    // Default vertex coordinates (x, y, z) followed by texture coordinates (s, t)
    public static final float[] defaultVertices = {
        -0.2f, -0.4f, 0f, 0f, 0f,
        
        0.2f, -0.4f, 0f, 1f, 0f,
        
        -0.2f, -0.2f, 0f, 0f, 0.25f,
        
        0.2f, -0.2f, 0f, 1f, 0.25f,
        
        -0.2f, 0.2f, 0f, 0f, 0.75f,
        
        0.2f, 0.2f, 0f, 1f, 0.75f,
        
        -0.2f, 0.4f, 0f, 0f, 1f,
        
        0.2f, 0.4f, 0f, 1f, 1f
    };
    
    /**
     * Each s, t pair equals the last two floats of the matching defaultVertices entry, one pair
     * per vertex, so both buffers line up over the eight drawn vertices.
     */
    public static final float[] defaultTexCoords = {
        0f, 0f,
        
        1f, 0f,
        
        0f, 0.25f,
        
        1f, 0.25f,
        
        0f, 0.75f,
        
        1f, 0.75f,
        
        0f, 1f,
        
        1f, 1f
    };
    
    /**
     * Constructor.
     * 
     * @param maskVerticesCoordinates float[]
     */
    public ListeningMaskModel(float[] maskVerticesCoordinates) {
        // Only the positions are supplied here; the second buffer gets defaultTexCoords, so the
        // array must describe eight vertices of five floats each.
        this(maskVerticesCoordinates, defaultTexCoords);
    }
    
    /**
     * Constructor.
     */
    public ListeningMaskModel() {
        this(defaultVertices, defaultTexCoords);
    }
    
    /**
     * Constructor. <br>
     * Create ListeningMaskModel with mask texture coordinates.
     * 
     * @param maskVerticesCoordinates float[]
     * @param webUvCoords float[]
     */
    public ListeningMaskModel(float[] maskVerticesCoordinates, float[] webUvCoords) {
        Logger.debug(TAG, "ListeningMaskModel");
        createBuffers(maskVerticesCoordinates, webUvCoords);
    }
    
    /**
     * A null program leaves the previous locations unchanged, and they start at 0, so call this
     * with a real program before draw.
     */
    public void bindLocations(ListeningMaskProgram mListeningProgram) {
        if (mListeningProgram == null) {
            return;
        }
        
        // Get Mask Position Attribute Location
        positionLocation = mListeningProgram.getPositionLocation();
        
        // Get Texture Attribute Location
        textureLocation = mListeningProgram.getMaskTextureCoordLocation();
        
        // Get Mask Texture Coordinates Attribute Location
        maskTexCoordLocation = mListeningProgram.getTextureCoordLocation();
    }
    
    /**
     * Rebuilds the mask model with given texture coordinates.
     * 
     * @param maskVerticesCoordinates
     * @param newTextureCoordinates
     */
    public void rebuild(float[] maskVerticesCoordinates, float[] newTextureCoordinates) {
        
        // Cleans up the vertex and texture coordinate buffers.
        GLES20.glDeleteBuffers(2, buffers, 0);
        
        // Rebuilds the buffers
        createBuffers(maskVerticesCoordinates, newTextureCoordinates);
    }
    
    /**
     * Draws the model.
     */
    public void draw() {
        // Blend feature
        GLES20.glEnable(GLES20.GL_BLEND);
        // This is plain (non-premultiplied) alpha blending. Depth writes are off so the
        // translucent mask does not block later geometry; both settings are restored at the end of
        // draw.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDepthMask(false);
        
        // Sets the VBO that corresponds to the vertices of the model.
        // Buffer Index 0 for Mask Vertex Position
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        
        // POINT_SIZE is the number of position components per vertex
        final int POINT_SIZE = 3;
        
        // 3 vertex values plus 2 texture coordinates per entry
        final int STRIDE = (POINT_SIZE + 2) * 4;
        
        // Interleaved layout uses a 20-byte stride (5 floats × 4 bytes), with the position at
        // offset 0 and s, t at offset 12. Eight vertices are always drawn as a strip, so
        // buffers[0] needs at least 40 floats. The defaults give three bands with edges at y =
        // -0.4, -0.2, 0.2 and 0.4.
        GLES20.glVertexAttribPointer(positionLocation, POINT_SIZE, GLES20.GL_FLOAT, false, STRIDE, 0);
        
        GLES20.glVertexAttribPointer(textureLocation, 2, GLES20.GL_FLOAT, false, STRIDE, 3
                * 4);
        
        // Buffer Index 1 for Mask Texture Coordinates
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
        
        // The second buffer is tightly packed at two floats (8 bytes) per vertex, and
        // textureLocation reads the s, t stored after each position in buffers[0].
        GLES20.glVertexAttribPointer(maskTexCoordLocation, 2, GLES20.GL_FLOAT, false,
                                     2 * 4, 0);
        
        // Enable three attributes
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(textureLocation);
        GLES20.glEnableVertexAttribArray(maskTexCoordLocation);
        
        // Line smoothing (GL_LINE_SMOOTH)
        GLES20.glEnable(2848);
        GLES20.glHint(2848, GLES20.GL_NICEST);
        
        // draw call, using TRIANGLE_STRIP
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 8);
        
        // Line smoothing off
        GLES20.glDisable(2848);
        
        // Disable three attributes
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureLocation);
        GLES20.glDisableVertexAttribArray(maskTexCoordLocation);
        
        // Unbind buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        
        // Remove blend feature
        GLES20.glDepthMask(true);
        // Returns blending and depth writes to their state before draw, so the next model starts
        // with blending off and depth writes on.
        GLES20.glDisable(GLES20.GL_BLEND);
    }
    
    /**
     * glGenBuffers overwrites both names in the array; rebuild deletes the old pair first. The
     * byte sizes assume four bytes per element of each VertexArray buffer.
     */
    public final void createBuffers(float[] maskVerticesCoordinates, float[] textureCoordinates) {
        VertexArray vertexArray = new VertexArray(maskVerticesCoordinates);
        VertexArray textureArray;
        
        // Generates Buffer Objects (2 : 1 for vertex buffer, 1 for texture
        // coordinate buffer)
        GLES20.glGenBuffers(2, buffers, 0);
        
        // Binds to the X, Y, Z, S, T coordinate buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexArray.getBuffer().capacity() * 4,
                            vertexArray.getBuffer(), GLES20.GL_STATIC_DRAW);
        
        // Initializes buffer for texture coordinates
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
        textureArray = new VertexArray(textureCoordinates);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, textureArray.getBuffer().capacity() * 4,
                            textureArray.getBuffer(), GLES20.GL_STATIC_DRAW);
        
        // Unbind the buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
    
}
