package com.huawei.voiceball.model;

import android.opengl.GLES20;

import com.huawei.voiceball.data.VertexArray;
import com.huawei.voiceball.shader.VoiceBallProgram;

import java.util.ArrayList;
import java.util.List;

/**
 * A sphere of radius 0.4 built as separate triangles, with three GL buffers: positions, texture
 * coordinates and normals.
 */
public class VoiceBall {
    public int positionLocation;
    
    public int texCoordLocation;
    
    public int normalLocation;
    
    // Buffer Index
    public int[] buffers = new int[3];
    
    // Number of floats in the vertex array
    public int vertexCount = 0;
    
    /**
     * Constructor. Builds the sphere vertices and texture coordinates.
     */
    public VoiceBall() {
        List<Float> VerticesArr = new ArrayList<Float>(0);
        // There are 18 latitude bands, from 90 down to -80, each reaching 10 degrees lower, so the
        // last ends at -90. There are 27 longitude steps, from 270 down to 10, with the last
        // ending at 0, covering 270 degrees. These counts must match createTexCoords(27, 18).
        for (int i = 90; i > -90; i -= 10) {
            // Each cell emits triangles (v1, v2, v3) and (v3, v2, v4), with v1 = (i, j), v2 = (i,
            // j-10), v3 = (i-10, j) and v4 = (i-10, j-10). That is 6 vertices, or 18 floats.
            for (int j = 270; j > 0; j -= 10) {
                
                // Vertices 1
                VerticesArr.add((float)(0.4f * Math.cos(Math.toRadians(i)) * Math
                        .cos(Math.toRadians(j))));
                VerticesArr.add((float)(0.4f * Math.sin(Math.toRadians(i))));
                VerticesArr.add((float)(0.4f * Math.cos(Math.toRadians(i)) * Math
                        .sin(Math.toRadians(j))));
                // Vertices 2
                VerticesArr.add((float)(0.4f * Math.cos(Math.toRadians(i)) * Math
                        .cos(Math.toRadians(j - 10))));
                VerticesArr.add((float)(0.4f * Math.sin(Math.toRadians(i))));
                VerticesArr.add((float)(0.4f * Math.cos(Math.toRadians(i)) * Math
                        .sin(Math.toRadians(j - 10))));
                // Vertices 3
                VerticesArr.add((float)(0.4f * Math.cos(Math.toRadians(i - 10)) * Math
                        .cos(Math.toRadians(j))));
                VerticesArr.add((float)(0.4f * Math.sin(Math.toRadians(i - 10))));
                VerticesArr.add((float)(0.4f * Math.cos(Math.toRadians(i - 10)) * Math
                        .sin(Math.toRadians(j))));
                
                // Vertices 3
                VerticesArr.add((float)(0.4f * Math.cos(Math.toRadians(i - 10)) * Math
                        .cos(Math.toRadians(j))));
                VerticesArr.add((float)(0.4f * Math.sin(Math.toRadians(i - 10))));
                VerticesArr.add((float)(0.4f * Math.cos(Math.toRadians(i - 10)) * Math
                        .sin(Math.toRadians(j))));
                // Vertices 2
                VerticesArr.add((float)(0.4f * Math.cos(Math.toRadians(i)) * Math
                        .cos(Math.toRadians(j - 10))));
                VerticesArr.add((float)(0.4f * Math.sin(Math.toRadians(i))));
                VerticesArr.add((float)(0.4f * Math.cos(Math.toRadians(i)) * Math
                        .sin(Math.toRadians(j - 10))));
                // Vertices 4
                VerticesArr.add((float)(0.4f * Math.cos(Math.toRadians(i - 10)) * Math
                        .cos(Math.toRadians(j - 10))));
                VerticesArr.add((float)(0.4f * Math.sin(Math.toRadians(i - 10))));
                VerticesArr.add((float)(0.4f * Math.cos(Math.toRadians(i - 10)) * Math
                        .sin(Math.toRadians(j - 10))));
            }
        }
        
        float[] vertices = new float[VerticesArr.size()];
        // This counts floats, not vertices: 18 × 27 × 18 = 8748 floats, which draw renders as 8748
        // / 3 = 2916 vertices.
        vertexCount = VerticesArr.size();
        for (int k = 0; k < vertexCount; k++) {
            vertices[k] = VerticesArr.get(k);
        }
        
        float[] textureCoords = createTexCoords(27, 18);
        createBuffers(vertices, textureCoords);
    }
    
    /**
     * A null program keeps the previous locations, and draw uses whatever locations were bound
     * last.
     */
    public void bindLocations(VoiceBallProgram voiceBallProgram) {
        if (voiceBallProgram == null) {
            return;
        }
        
        // Get Position Attribute Location
        positionLocation = voiceBallProgram.getPositionLocation();
        
        // Get Texture Coordinates Attribute Location
        texCoordLocation = voiceBallProgram.getTextureCoordLocation();
        
        // Get Normal Attribute Location
        normalLocation = voiceBallProgram.getNormalLocation();
    }
    
    /**
     * Produces two floats per vertex in the same cell and corner order as the constructor. t grows
     * row by row from latitude 90 downward, and s grows as longitude decreases. For 27 × 18 cells
     * that is 27 × 18 × 2 triangles × 3 vertices × 2 = 5832 floats, or 2916 pairs, one per
     * position.
     */
    public final float[] createTexCoords(int numVertical, int numHorizontal) {
        float[] texCoords = new float[numVertical * numHorizontal * 2 * 3 * 2];
        // Each cell spans 1/18 in t and 1/27 in s, so the grid runs from 0 to about 1 in both
        // directions.
        float heightUnit = 1f / numHorizontal;
        float widthUnit = 1f / numVertical;
        int t = 0;
        // traverse through vertical
        for (int k = 0; k < numHorizontal; k++) {
            // fill a row
            for (int j = 0; j < numVertical; j++) {
                // s = widthUnit * j + 0 t = heightUnit * k + 0
                texCoords[t++] = j * widthUnit;
                texCoords[t++] = k * heightUnit;
                // s = widthUnit * j + widthUnit, t = heightUnit * k
                texCoords[t++] = j * widthUnit + widthUnit;
                texCoords[t++] = k * heightUnit;
                // s = widthUnit * j + 0, t = heightUnit * k + heightUnit
                texCoords[t++] = j * widthUnit;
                texCoords[t++] = k * heightUnit + heightUnit;
                // s = widthUnit * j + 0, t = heightUnit * k + heightUnit
                texCoords[t++] = j * widthUnit;
                texCoords[t++] = k * heightUnit + heightUnit;
                // s = widthUnit * j + widthUnit, t = heightUnit * k
                texCoords[t++] = j * widthUnit + widthUnit;
                texCoords[t++] = k * heightUnit;
                // s = widthUnit * j + widthUnit, t = heightUnit * k +
                // heightUnit
                texCoords[t++] = j * widthUnit + widthUnit;
                texCoords[t++] = k * heightUnit + heightUnit;
            }
        }
        return texCoords;
    }
    
    public void draw() {
        // Blend feature
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source factor ONE expects the fragment color to already be multiplied by its alpha.
        // Depth writes are off while the ball draws and are restored at the end.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDepthMask(false);
        
        // Sets the VBO that corresponds to the vertices of the model.
        // Buffer Index 0 for Vertex Position
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        
        // Every buffer is tightly packed: a 12-byte stride for positions and normals, and 8 bytes
        // for texture coordinates.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 3
                * 4, 0);
        
        // Buffer Index 1 for Texture Coordinates
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
        
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 2
                * 4, 0);
        
        // Buffer Index 2 for Normals
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[2]);
        
        GLES20.glVertexAttribPointer(normalLocation, 3, GLES20.GL_FLOAT, false, 3
                * 4, 0);
        
        // Number of vertices to draw
        int POINT_SIZE = vertexCount / 3;
        
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glEnableVertexAttribArray(normalLocation);
        
        // draw call, using TRIANGLES
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, POINT_SIZE);
        
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisableVertexAttribArray(normalLocation);
        
        // Unbind buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        
        // Delete blend feature
        GLES20.glDepthMask(true);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
    
    public final void createBuffers(float[] maskVerticesCoordinates, float[] textureCoordinates) {
        VertexArray posArray;
        VertexArray texArray;
        VertexArray norArray;
        // Generates Buffer Objects (3 : 1 for vertex buffer, 1 for texture
        // coordinate buffer, 1 for normal buffer)
        GLES20.glGenBuffers(3, buffers, 0);
        
        // Binds to the X, Y, Z coordinate buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        posArray = new VertexArray(maskVerticesCoordinates);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, posArray.getBuffer().capacity() * 4,
                            posArray.getBuffer(), GLES20.GL_STATIC_DRAW);
        
        // Initializes buffer for texture coordinates
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
        texArray = new VertexArray(textureCoordinates);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texArray.getBuffer().capacity() * 4,
                            texArray.getBuffer(), GLES20.GL_STATIC_DRAW);
        
        // Initializes buffer for normals, reusing the sphere positions
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[2]);
        // Normals are filled from the same positions. On a sphere centered at the origin, each
        // position points along its outward normal, with length 0.4 rather than 1.
        norArray = new VertexArray(maskVerticesCoordinates);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, norArray.getBuffer().capacity() * 4,
                            norArray.getBuffer(), GLES20.GL_STATIC_DRAW);
        
        // Unbind the buffer
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
    
}
