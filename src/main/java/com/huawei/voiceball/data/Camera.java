package com.huawei.voiceball.data;

/**
 * 提供相机的位置
 */
public class Camera {
    /**
     * Camera position as x, y, z, copied into its own direct buffer.
     */
    public VertexArray vertexArray;

    public Camera(float[] position) {
        vertexArray = new VertexArray(position);
    }

    /**
     * 获取相机位置
     *
     * @return 相机位置
     */
    public VertexArray getVertexArray() {
        return vertexArray;
    }
}
