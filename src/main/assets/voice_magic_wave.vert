#version 300 es
// Wave: a horizontal strip whose vertices move up or down by their y-change (2).
layout(location = 0) in vec3 aPosition;
layout(location = 1) in vec2 aTexCoord;
layout(location = 2) in float aChange;
uniform mat4 vpMatrix;
uniform mat4 modelMatrix;
out vec2 vTexCoord;

void main() {
    vTexCoord = aTexCoord;
    gl_Position = vpMatrix * modelMatrix * vec4(aPosition.x, aPosition.y + aChange, aPosition.z, 1.0);
}
