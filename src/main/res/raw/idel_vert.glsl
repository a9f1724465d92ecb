// Idle circle (IdleCircleProgram): circle texture and mask coordinates.
uniform mat4 u_Matrix;
attribute vec4 a_Position;
attribute vec2 a_TextureCoordinates;
attribute vec2 a_Mask_TextureCoordinates;
varying vec2 v_TextureCoordinates;
varying vec2 v_Mask_TextureCoordinates;

void main() {
    v_TextureCoordinates = a_TextureCoordinates;
    v_Mask_TextureCoordinates = a_Mask_TextureCoordinates;
    gl_Position = u_Matrix * a_Position;
}
