// Voice ball: texture with diffuse light, premultiplied, faded by pixelSize.y.
precision mediump float;
uniform sampler2D TextureData;
uniform vec2 pixelSize;
varying vec2 vTexture;
varying float vLight;

void main() {
    vec4 color = texture2D(TextureData, vTexture);
    gl_FragColor = vec4(color.rgb * (0.6 + 0.4 * vLight), color.a) * clamp(pixelSize.y, 0.0, 1.0);
}
