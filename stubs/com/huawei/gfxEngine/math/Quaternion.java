// Stand-in for the maker's graphics engine class com.huawei.gfxEngine.math.Quaternion: a rotation
// set from Euler angles in degrees (yaw about Y, pitch about X, roll about Z) and written out as a
// column-major 4x4 matrix (android.opengl.Matrix layout).
package com.huawei.gfxEngine.math;

public class Quaternion {
    private float w = 1;
    private float x;
    private float y;
    private float z;

    public Quaternion setEulerAngles(float yaw, float pitch, float roll) {
        double hy = Math.toRadians(yaw) / 2;
        double hp = Math.toRadians(pitch) / 2;
        double hr = Math.toRadians(roll) / 2;
        double cy = Math.cos(hy);
        double sy = Math.sin(hy);
        double cp = Math.cos(hp);
        double sp = Math.sin(hp);
        double cr = Math.cos(hr);
        double sr = Math.sin(hr);
        // q = qYaw(Y) * qPitch(X) * qRoll(Z)
        w = (float) (cy * cp * cr + sy * sp * sr);
        x = (float) (cy * sp * cr + sy * cp * sr);
        y = (float) (sy * cp * cr - cy * sp * sr);
        z = (float) (cy * cp * sr - sy * sp * cr);
        return this;
    }

    public void toMatrix(float[] m) {
        float xx = x * x;
        float yy = y * y;
        float zz = z * z;
        float xy = x * y;
        float xz = x * z;
        float yz = y * z;
        float wx = w * x;
        float wy = w * y;
        float wz = w * z;
        m[0] = 1 - 2 * (yy + zz);
        m[1] = 2 * (xy + wz);
        m[2] = 2 * (xz - wy);
        m[3] = 0;
        m[4] = 2 * (xy - wz);
        m[5] = 1 - 2 * (xx + zz);
        m[6] = 2 * (yz + wx);
        m[7] = 0;
        m[8] = 2 * (xz + wy);
        m[9] = 2 * (yz - wx);
        m[10] = 1 - 2 * (xx + yy);
        m[11] = 0;
        m[12] = 0;
        m[13] = 0;
        m[14] = 0;
        m[15] = 1;
    }
}
