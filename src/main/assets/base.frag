#version 300 es
precision mediump float;
uniform sampler2D sTexture;
uniform float uAlpha;
in vec2 vTexCoord;
out vec4 fragColor;

void main() {
    fragColor = texture(sTexture, vTexCoord) * uAlpha;
}
