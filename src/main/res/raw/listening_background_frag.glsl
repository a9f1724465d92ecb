// Listening strip: the offscreen ball render, shaped by the mask's alpha (straight alpha).
precision mediump float;
uniform sampler2D u_TextureUnit;
uniform sampler2D u_Mask_TextureUnit;
uniform float alpha;
varying vec2 v_TextureCoordinates;
varying vec2 v_Mask_TextureCoordinates;

void main() {
    vec4 color = texture2D(u_TextureUnit, v_TextureCoordinates);
    float mask = texture2D(u_Mask_TextureUnit, v_Mask_TextureCoordinates).a;
    gl_FragColor = vec4(color.rgb, mask * clamp(alpha, 0.0, 1.0));
}
