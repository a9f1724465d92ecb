#version 300 es
// Textured rectangle of gfxEngine Object3D: position (0), texture coordinate (1).
layout(location = 0) in vec3 aPosition;
layout(location = 1) in vec2 aTexCoord;
uniform mat4 vpMatrix;
uniform mat4 modelMatrix;
out vec2 vTexCoord;

void main() {
    vTexCoord = aTexCoord;
    gl_Position = vpMatrix * modelMatrix * vec4(aPosition, 1.0);
}
