// Honor idle ring: premultiplied texture faded by u_Alpha; nothing outside the texture.
precision mediump float;
uniform sampler2D u_TextureUnit;
uniform float u_Alpha;
varying vec2 v_TextureCoordinates;

void main() {
    if (any(lessThan(v_TextureCoordinates, vec2(0.0))) || any(greaterThan(v_TextureCoordinates, vec2(1.0)))) {
        discard;
    }
    gl_FragColor = texture2D(u_TextureUnit, v_TextureCoordinates) * clamp(u_Alpha, 0.0, 1.0);
}
