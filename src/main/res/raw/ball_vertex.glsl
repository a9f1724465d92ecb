// Voice ball sphere (VoiceBallProgram): pulses by pixelSize.x / pixelSize.y, lit by the sun light.
uniform mat4 Matrix;
uniform vec3 uLightLocationSun;
uniform vec2 pixelSize;
attribute vec3 aPosition;
attribute vec3 aNormal;
attribute vec2 aTexture;
varying vec2 vTexture;
varying float vLight;

void main() {
    float pulse = pixelSize.y > 0.0 ? pixelSize.x / pixelSize.y : 1.0;
    vTexture = aTexture;
    vLight = max(dot(normalize(aNormal), normalize(uLightLocationSun - aPosition)), 0.0);
    gl_Position = Matrix * vec4(aPosition * pulse, 1.0);
}
