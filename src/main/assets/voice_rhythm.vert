#version 300 es
// Curve: the strip (stripSize) is bent into a ring about center; strip x runs round the ring,
// strip y from the inner to the outer radius, the amplitude pushes the ring outwards.
layout(location = 0) in vec3 aPosition;
layout(location = 1) in vec2 aTexCoord;
layout(location = 2) in float aAmplitude;
uniform mat4 vpMatrix;
uniform mat4 modelMatrix;
uniform vec2 radius;
uniform vec2 center;
uniform vec2 stripSize;
out vec2 vTexCoord;

void main() {
    float angle = aPosition.x / stripSize.x * 6.2831853;
    float r = mix(radius.x, radius.y, aPosition.y / stripSize.y) + aAmplitude;
    vTexCoord = aTexCoord;
    gl_Position = vpMatrix * modelMatrix * vec4(center + r * vec2(cos(angle), sin(angle)), aPosition.z, 1.0);
}
