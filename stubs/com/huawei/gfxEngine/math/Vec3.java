// Stand-in for the maker's graphics engine class com.huawei.gfxEngine.math.Vec3: a 3D float vector.
// Mutators change this vector and return it.
package com.huawei.gfxEngine.math;

public class Vec3 implements Cloneable {
    public float x;
    public float y;
    public float z;

    public Vec3() {
    }

    public Vec3(float v) {
        this(v, v, v);
    }

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3(Vec3 other) {
        this(other.x, other.y, other.z);
    }

    public Vec3 setValues(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vec3 add(Vec3 v) {
        return setValues(x + v.x, y + v.y, z + v.z);
    }

    public Vec3 sub(Vec3 v) {
        return setValues(x - v.x, y - v.y, z - v.z);
    }

    public Vec3 addMultiple(Vec3 v, float factor) {
        return setValues(x + v.x * factor, y + v.y * factor, z + v.z * factor);
    }

    public Vec3 mul(float factor) {
        return setValues(x * factor, y * factor, z * factor);
    }

    public Vec3 mul(float fx, float fy, float fz) {
        return setValues(x * fx, y * fy, z * fz);
    }

    public float dot(Vec3 v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public float length() {
        return (float) Math.sqrt(dot(this));
    }

    /** Scales to unit length; a zero vector stays zero. */
    public Vec3 normalize() {
        float len = length();
        return len == 0 ? this : mul(1 / len);
    }

    public static Vec3 crossProduct(Vec3 a, Vec3 b) {
        return new Vec3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    @Override
    public Vec3 clone() {
        return new Vec3(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Float.compare(x, v.x) == 0 && Float.compare(y, v.y) == 0
            && Float.compare(z, v.z) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(x, y, z);
    }
}
