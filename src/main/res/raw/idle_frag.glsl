// Idle circle: the circle drifts along a random direction over one time cycle, cut by the mask.
precision mediump float;
uniform sampler2D u_TextureUnit;
uniform sampler2D u_Mask_TextureUnit;
uniform float alpha;
uniform float time;
uniform float random;
varying vec2 v_TextureCoordinates;
varying vec2 v_Mask_TextureCoordinates;

void main() {
    vec2 drift = vec2(random, 1.0 - abs(random)) * time * 0.1;
    vec4 color = texture2D(u_TextureUnit, v_TextureCoordinates + drift);
    float mask = texture2D(u_Mask_TextureUnit, v_Mask_TextureCoordinates).a;
    gl_FragColor = color * mask * clamp(alpha, 0.0, 1.0);
}
