// Stand-in for the maker's graphics engine class com.huawei.gfxEngine.math.RotationUtils.
package com.huawei.gfxEngine.math;

import android.opengl.Matrix;

public class RotationUtils {
    /** A 4x4 rotation matrix (android.opengl.Matrix layout) of angle radians about axis. */
    public static float[] fromAxisAndAngle(Vec3 axis, float angle) {
        float[] m = new float[16];
        Matrix.setRotateM(m, 0, (float) Math.toDegrees(angle), axis.x, axis.y, axis.z);
        return m;
    }
}
