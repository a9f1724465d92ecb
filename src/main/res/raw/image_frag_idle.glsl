// Image quad, premultiplied output faded by alpha.
precision mediump float;
uniform sampler2D u_TextureUnit;
uniform float alpha;
varying vec2 v_TextureCoordinates;

void main() {
    gl_FragColor = texture2D(u_TextureUnit, v_TextureCoordinates) * alpha;
}
