// Stand-in for the maker's graphics engine class com.huawei.gfxEngine.math.Vec2: a 2D float vector.
package com.huawei.gfxEngine.math;

public class Vec2 {
    public float x;
    public float y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
