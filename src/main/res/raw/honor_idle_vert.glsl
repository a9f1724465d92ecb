// Honor idle ring (HonorIdleProgram): texture scaled by u_Scale about its centre, turning with
// u_Time when u_Rotate is 1.
uniform mat4 u_Matrix;
uniform float u_Time;
uniform float u_Scale;
uniform float u_Rotate;
attribute vec4 a_Position;
attribute vec2 a_TextureCoordinates;
varying vec2 v_TextureCoordinates;

void main() {
    float angle = u_Time * u_Rotate;
    mat2 rotation = mat2(cos(angle), sin(angle), -sin(angle), cos(angle));
    v_TextureCoordinates = rotation * ((a_TextureCoordinates - 0.5) * u_Scale) + 0.5;
    gl_Position = u_Matrix * a_Position;
}
